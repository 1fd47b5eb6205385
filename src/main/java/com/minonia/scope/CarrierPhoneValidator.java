/*
 * Asks a remote scope server whether the app may be used for a given phone number (MSISDN).
 * checkValidity builds an XML retrievescope request carrying fixed ids, the last ten digits of the
 * number and the device's OS version, manufacturer and model. It POSTs that request as plain text
 * to a URL taken from two string resources. The XML reply is scanned for the first responseheader
 * element. The yes/no result goes to the listener, and every error path reports the number as
 * valid.
 */
package com.minonia.scope;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import com.bridato.syncdrive.android.model.R;
import com.minonia.httpnetworkutil.BaseHttpClient;
import com.minonia.httpnetworkutil.OkhttpClient;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarrierPhoneValidator {
	
	final static private String TAG = "CarrierPhoneValidator";
	/**
	 * Base URL resource followed by the retrieve-scope path resource, read once in the
	 * constructor.
	 */
	final private String mUrl;
	final private String COMPONENT = "mct";
	final private String SUBCOMPONENT = "mct";
	final private String ID = "TRACFONE.tracfone";
	final private String CID = "tracfone";
	
	/**
	 * Receives a single boolean per checkValidity call; true means the number may use the app.
	 */
	public abstract static class ValidatorResponseListener {
		public abstract void onCTNValidationResponse(boolean isValid);
	}
	
    Log mLog;
	private ValidatorResponseListener mListener;
	private Context mContext;
	private String mMsisdn;	
	
	public CarrierPhoneValidator(ValidatorResponseListener listener, Context context, String msisdn) {
		mContext = context;
		mListener = listener;
		mMsisdn = msisdn;
		mUrl = context.getString(R.string.scope_baseUrl) + context.getString(R.string.scope_retrieveScopeUrl);
        mLog = new LogImpl();
        
	}
	
	/**
	 * The body is built before the request is sent, so the Build values and MSISDN are captured at
	 * call time. The result arrives later through the client's callbacks, not as a return value.
	 */
	public void checkValidity() {
		String body = formXmlBodyText();
		checkNumberValidity(new BaseHttpClient.NetworkResponseListener() {
			@Override
			public void onResponse(String responseData, double duration) {
				mLog.d(TAG, " received response =>"+responseData);
				// With no listener the response is only logged and is never parsed.
				if ( mListener != null ) {
					boolean status = parserResponseIfAllowed(responseData);
					mListener.onCTNValidationResponse(status);
				}	
			}
			
            // HTTP error responses report true, so a failing server never blocks the user.
            @Override
            public void onErrorResponse(int status, String responseData, double duration) {
                mLog.d(TAG, " received error response "+responseData);
                if ( mListener != null ) {
                    mListener.onCTNValidationResponse(true);
                }   
            }

            // Failures without a status code are treated the same way and also report true.
            @Override
            public void onErrorResponse(String responseData) {
                mLog.d(TAG, " received error response from score server"+responseData);
                if ( mListener != null ) {
                    mListener.onCTNValidationResponse(true);
                }  				
			}
			
			// JSON responses are ignored; only the string callback drives a result.
			@Override
			public void onResponse(JSONObject object, double duration) {}
		}, body);
	}
	
	/**
	 * A new client is made per request, so no connection state is shared between checks.
	 */
	private void checkNumberValidity (final BaseHttpClient.NetworkResponseListener listener, String body) {
		OkhttpClient httpClient = new OkhttpClient();
        httpClient.setUrl(mUrl);
        httpClient.setRequestType("POST");
        httpClient.setListener(listener);
        httpClient.setContentType("text/plain; charset=utf-8");
        httpClient.setBody(body);
        httpClient.execute();
	}

	/**
	 * Values are concatenated without escaping, so the number and the Build strings must not
	 * contain XML markup characters to keep the body well formed.
	 */
	private String formXmlBodyText() {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("<?xml version=\"1.0\"?>");
		builder.append("<retrievescope xmlns=\"http://www.minonia.com/");
		builder.append("scope/api/RetrieveScopeRequestV1.00.xsd\">");
					
		builder.append("<id>");
		builder.append(ID);
		builder.append("</id>");
						
		builder.append("<component>");
		builder.append(COMPONENT);
		builder.append("</component>");
			
		builder.append("<subcomponent>");
		builder.append(SUBCOMPONENT);
		builder.append("</subcomponent>");
		
        builder.append("<componentversion>1.0</componentversion>");
		
		builder.append("<uniqueids>");
		
		builder.append("<ui type=\"cid\">");
		builder.append(CID);
		builder.append("</ui>");	
		builder.append("<ui type=\"msisdn\">");
		// A null MSISDN reaches StringBuilder as null and is appended as the text null.
		builder.append(getLast10Digits(mMsisdn));
		builder.append("</ui>");
		builder.append("</uniqueids>");	
		
		builder.append("<platform>");
		builder.append("<os>android</os>");
		builder.append("<version>");
		builder.append(getAndroidOSVersion());
		builder.append("</version>");
		builder.append("<hw>");
		builder.append(getOEM());
		builder.append("</hw>");
		builder.append("<model>");
		builder.append(getModelName());
		builder.append("</model>");
		builder.append("</platform>");
		
				
		builder.append("</retrievescope>");
		
		String result = builder.toString();
		mLog.d(TAG," scope request body => "+result);
		return result;
	}
	private String getOEM() {
		return Build.MANUFACTURER;
	}
	private String getModelName() {
		return Build.MODEL;
	}
	private String getAndroidOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/* Function to parse the scope server response. Input is the response text.
	 * return value is boolean indicating if app can be used for that particular MSISDN passed for validation
	 */
	private boolean parserResponseIfAllowed(String responseData){
		boolean allowed = true;
		if (responseData == null) {
			return true;
		}
        XmlPullParser parser = Xml.newPullParser();
        try {
        	// With namespaces off, the default namespace on the reply does not affect the plain
        	// tag names that require and getName match.
        	parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        	parser.setInput(new StringReader(responseData));
            parser.nextTag();
            // A different root element throws XmlPullParserException, which the catch below turns
            // into the default true.
            parser.require(XmlPullParser.START_TAG, null, "retrievescoperesponse");
            // Walks only the root's direct children; the loop ends at the root's END_TAG because
            // skip consumes each other child whole.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name != null && name.equals("responseheader")){
                    parser.require(XmlPullParser.START_TAG, null, "responseheader");
                    String scopeUri = parser.getAttributeValue(null, "scopeUri");
                    mLog.d(TAG, " Scope Uri is => "+scopeUri);
                    if ( scopeUri != null && scopeUri.contains("NotAllowed")) {
                    	allowed = false;
                    }
                    // Only the first responseheader is read; later siblings are not examined.
                    break;
                } else {
                    skip(parser);
                }
            }
            
        } catch (XmlPullParserException e) {
        	mLog.e(TAG, " some exception during parsing of scope server response");
        	e.printStackTrace();
        } catch (IOException ioe) {
        	mLog.e(TAG, " some exception during parsing of scope server response");
        	ioe.printStackTrace();
        }
        mLog.d(TAG, " allowed => "+allowed);
        return allowed;
	}	
    
    /**
     * Consumes the current element and all of its descendants, leaving the parser on that
     * element's END_TAG. For <a><b/></a> starting on a: START b gives depth 2, END b gives 1, END
     * a gives 0. The caller's next() then moves to the following sibling.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }

	/* Returns last 10 digits of the number format if the number format is greater than 10 else would
	*  return the number format as it is. This is because the MSISDN may come with a country code
	*  prefix that has to be dropped.
	*/
	private String getLast10Digits(String msisdn) {
		// If msisdn is null, length() throws, the catch returns the untouched null, and the
		// request carries it as described above.
		String last10Digits = msisdn;
		try {
			if (msisdn.length() > 10) {
				int index = msisdn.length() - 10;
				last10Digits = msisdn.substring(index);
			} 
		} catch (Exception exception) {
			return last10Digits;
		}
		return last10Digits;
	}
}

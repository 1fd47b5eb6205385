/*
 * Drives a device insurance offer flow as a set of static steps shared by every subclass instance.
 * A subclass constructor stores the app context, result listener, server interface and reporting
 * helper. startMobileDeviceInsuranceFlow then builds one callback object per server step and
 * starts a chain: blob request, auth token, suppression test. Each callback logs timings, writes
 * reporting events through dcUtils and moves mCurrentInsuranceState, telling the
 * MDIMainResponseListener at each change. Later user actions record the chosen offer and submit
 * it, and the set-profile callback reports the outcome to the purchase listener.
 */
package com.bridato.syncdrive.android.buildClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.utils.UiUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import minonia.com.mdilib.R;

/**
 * Base class for the MDI device insurance flow.
 */

public abstract class BaseDeviceInsuranceContext{

	//////////////////////////////
	// STATE MANAGEMENT
	//////////////////////////////
	public static final String deviceInsuranceFlowComplete_broadcast="minonia.com.mdilib.deviceinsuranceflowcomplete";
	//////////////////////////////////

	//////////////////////////
	protected static Activity mActivity = null;
	/**
	 * Holds the application context taken from the constructor argument, not the argument itself,
	 * so the static field does not keep an activity alive.
	 */
	protected static Context mAppContext = null;
	protected static String mAppVersion = null;

	/**
	 * Gives access to the asset manager captured by the most recent constructor call; it is null
	 * until a subclass has been constructed.
	 */
	public static AssetManager getmAssetMgr() {
		return mAssetMgr;
	}

	protected static AssetManager mAssetMgr = null;
	/**
	 * Receives every state-change callback. Because it is static, each new subclass instance
	 * replaces the listener of the previous one.
	 */
	protected static MDIMainResponseListener mResultListener = null;
	protected static MDIHaloCResponseListener haloc_response = null;
	protected static LocalBroadcastManager mLocalBroadcastManager = null;
	/**
	 * Read by the flow start and every step callback below, so the constructor must run before
	 * startMobileDeviceInsuranceFlow.
	 */
	protected static MdiDataCollectionBroadcast mdiDataCollection;

	/**
	 * Only decides whether InsuranceFlowReady dismisses the progress screen.
	 */
	private static boolean mShowOffersRequested = false;

	/**
	 * Single shared flow state: NOTREADY until a flow starts, then moved by the Insurance*
	 * methods, UserMadeInsuranceChoice, SubmitInsurancePurchase and useSpecialCtn.
	 */
	protected static InsuranceState mCurrentInsuranceState = InsuranceState.NOTREADY;
	/**
	 * Read by RestartMobileDeviceInsuranceFlow together with the COMPLETED state to decide between
	 * returning to READY and broadcasting completion.
	 */
	protected static boolean mCurrentInsuranceCompletedSuccessfullyFlag = false;
	
	/**
	 * Integer resource read in the constructor, later passed to UiUtils.getTime when the
	 * order-status event records its exit time.
	 */
	private static int currentUiStyle;

	/**
	 * Reporting helper. Some callbacks check it for null before use and others call it directly,
	 * so it must be set by the constructor before any response arrives.
	 */
	public static DcUtils dcUtils;

	///////////////////////////////

	private static final String TAG = "BaseDeviceInsuranceCont";

	
	/**
	 * Maps platform names to constants, with toString giving back the lowercase name each constant
	 * was built with.
	 */
	protected enum Os {
		android("android"),
		ios("ios"),
		blackberry("blackberry"),
		windows("windows"),
		unknown("unknown");

		private final String name;

		Os(String s) {
			name = s;
		}

		public String toString() {
			return this.name;
		}

		/**
		 * Comparison is exact and case-sensitive: "android" gives android, while "Android" or any
		 * other text falls through to unknown. A null argument throws on the first equals call.
		 */
		public static Os fromString(String os) {
			if(os.equals(android.toString()))
				return android;
			else if(os.equals(ios.toString()))
				return ios;
			else if(os.equals(blackberry.toString()))
				return blackberry;
			else if(os.equals(windows.toString()))
				return windows;
			else
				return Os.unknown;
				
		}		
	}

	/*
	PROTECTED CONSTRUCTOR - CALL FROM EXTENDING CLASSES
	 */
	protected BaseDeviceInsuranceContext(Context c, String appVersion, MDIMainResponseListener mainResultListener) {
		// Every field set here is static, so constructing a second subclass instance overwrites
		// the context, version, listener, server interface and reporting helper for all callers.
		mAppContext = c.getApplicationContext();
		mAppVersion = appVersion;
		mResultListener = mainResultListener;

		// Reads the UI style from resources now, because the set-profile callback has no context
		// of its own to read it later.
		currentUiStyle = c.getResources().getInteger(R.integer.app_ui_style);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mAppContext);
	
		// Server interface built from the application context and version. Every request in the
		// flow goes through this one shared object.
		sncr__mdi_server = new SncrMdiServerInterfaceImpl(mAppContext, mAppVersion);
		mAssetMgr = c.getAssets();

		dcUtils = DcUtils.getInstance(mAppContext);

	}

	/**
	 * Returns null until a subclass constructor has run.
	 */
	protected static Context getAppContext() {
		return mAppContext;
	}

	public static void logDebug(String msgName, String msgText) {
	}

	public static void logException(String tag, String message, Exception e) {
	}

	///////////////////////////////////
	//////////////////////////////////
	// STATIC MEMBERS
	/////////////////////////////////
	/////////////////////////////////

	/*
	DEFINE STATE MEMBERS
	*/

	public enum InsuranceState {
		/**
		 * Each state below is set by exactly one group of methods in this class; the set-profile
		 * callback reports its result without changing state.
		 */
		NOTREADY,	// DEFAULT
		STARTED,	// MDI FLOW STARTED
		SUPRESSED,
		INELIGIBLE,
		ELIGIBLE,	// USER CAN GET INSURANCE
		READY,		// OFFER IS READY TO BE PURCHASED
		SELECTED,	// THE USER HAS MADE A CHOICE
		/**
		 * Entered through InsuranceFlowReauth, which reuses the onEligible callback.
		 */
		REAUTH,
		SUBMITTED,	// OFFER HAS BEEN SUBMITTED
		COMPLETED
	}

	/*
	 MDI CONNECTION MANAGER
	 */
	protected static SncrMdiServerInterfaceImpl sncr__mdi_server = null;

	/*
	 CALL FLOW MANAGEMENT
	 */
	public abstract static class MDIMainResponseListener implements Serializable {
		protected abstract void onSuccess();
		protected abstract void onStarted();
		protected abstract void onError(String errorCode, String errorMessage);
		
		protected abstract void onIneligible();
		protected abstract void onEligible();
		protected abstract void onSuppressed();
		protected abstract void onReady();

		protected abstract void onBack();
		protected abstract void onNext();
		
		protected abstract void onGetAuthToken(JSONObject currentCTBBlob, JSONObject bypassAuthTokenResponse);	
	}

	/**
	 * Listener notified when the user picks an offer. The base setListener ignores its argument,
	 * so linking a listener only has an effect if a subclass overrides it.
	 */
	public abstract static class MDIHaloCResponseListener implements Serializable {
		public void setListener(MDIHaloCResponseListener listener_response) {
		}

		public abstract void onSuccess();
		public abstract void onError(String errorCode, String errorMessage);
		public abstract void onBack();
	}
	
	/**
	 * Set by SubmitInsurancePurchase and read only by set_profile_listener, so a purchase response
	 * must not arrive before a submission has stored a listener.
	 */
	protected static MDIPurchaseResponseListener mMdiPurchanseUIResponseListener = null;
	/**
	 * Purchase outcome callbacks. set_profile_listener picks one of the four from the result code
	 * or the transport error.
	 */
	public abstract static class MDIPurchaseResponseListener implements Serializable {
		public void setListener(MDIPurchaseResponseListener purchaseResponseListener) {
		}

		public abstract void onSuccess();
		public abstract void onNoConnectionError();
		public abstract void onRegularServerResponseError();
		public abstract void onUnfavorableServerResponseError();
	}

	/*
	 ACCOUNT
	 */
	private static boolean gotAuthToken = false;
	/**
	 * Stored with the "Bearer " prefix already attached, ready to be used as an authorization
	 * header value.
	 */
	private static String access_token;
	/**
	 * Absolute expiry time in epoch milliseconds, set 15 seconds earlier than the server's
	 * lifetime so a token is treated as expired before it really is.
	 */
	private static long access_token_expiration;

	private static String session_id = "";

	/**
	 * Ten-character line number cut from the auth or CTN-validation response; it is sent with
	 * setProfile on purchase.
	 */
	private static String ctn = "";

	/*
	 OFFER EVALUATION / PRESENTATION
	 */
	private static JSONObject current_offers = null;
	/**
	 * Getter and setter only; nothing in this class writes it apart from the setter.
	 */
	private static JSONObject current_selected_offer = null;
	/**
	 * Set by UserMadeInsuranceChoice and sent to the server by SubmitInsurancePurchase.
	 */
	private static String current_selected_offer_id = null;

	/*
	 MISC
	 */
	protected static boolean isOOBE = false;

	/*
	 SERVER REQUEST RESPONSES
	 */
	protected static ThisResponseListener<JSONObject> auth_listener = null;
	/**
	 * These callback fields are all null until createListeners runs inside
	 * startMobileDeviceInsuranceFlow, so any server call that uses one must come after the flow
	 * has started.
	 */
	protected static ThisResponseListener<JSONObject> ctn_blob_listener = null;
	protected static ThisResponseListener<JSONObject> validctn_listener = null;
	protected static ThisResponseListener<JSONObject> validuserctn_listener = null;
    protected static ThisResponseListener<JSONObject> validctnbeans_listener = null;
	protected static ThisResponseListener<JSONObject> supression_listener = null;
	protected static ThisResponseListener<JSONObject> get_offers_listener = null;
	protected static ThisResponseListener<JSONObject> get_offers_content_listener = null;
	/**
	 * Used by SubmitInsurancePurchase; if a purchase is submitted before any flow start, this is
	 * still null.
	 */
	protected static ThisResponseListener<JSONObject> set_profile_listener = null;

	/*
	 	TIMESTAMPS FOR LOGGING INFORMATION
	 */
	private static long starttime = 0;
	/**
	 * Each end time is stamped by its step callback when a response or error arrives. The matching
	 * start time lives in that callback's own myStartTime field.
	 */
	private static long authendtime = 0;
	private static long supressionendtime = 0;
	private static long getoffersendtime = 0;
	private static long getofferscontentendtime = 0;
	private static long getblobendtime = 0;
	private static long validatectnendtime = 0;
	private static long validateuserctnendtime = 0;
    private static long validatectnbeansendtime = 0;
	private static long setprofileendtime = 0;

	

	////////////////////////////
	////////////////////////////

	public static abstract class ThisResponseListener<T> {
		public abstract void onResponse(String response);
		public abstract void onResponse(JSONObject response);

		public abstract void onErrorResponse(VolleyError error);
		public abstract void onErrorResponse(String error);

		/**
		 * Called when a request is sent. Each step callback sets its start time here, so durations
		 * rely on this running before the response.
		 */
		public abstract void onRequestData(String url, String data);
		public abstract void onDurationData(long duration);
		public abstract void onLog(String message);
	}

	// START THE FULL INSURANCE FLOW
	protected static void startMobileDeviceInsuranceFlow() throws JSONException
	{
		// Full flow entry: check permission, mark STARTED, build the step callbacks, then request
		// the blob. Every later step is started from inside a callback.
		Log.i(TAG, "startMobileDeviceInsuranceFlow()");
		// On a denied permission the method returns with the state unchanged and no listener
		// callback, so the caller is told nothing.
		int checknet = PackageManager.PERMISSION_GRANTED;
		
		int hasPermission = ActivityCompat.checkSelfPermission(getAppContext(),
				"android.permission.CHANGE_NETWORK_STATE");
		
		if(hasPermission != checknet) {
			Log.i(TAG, "startMobileDeviceInsuranceFlow.InsuranceFlowCompleted() : PERMISSION ISSUE");
			return;
		}
		
		mCurrentInsuranceState = InsuranceState.STARTED;
		// mResultListener is called without a null check, so a subclass constructor must have
		// supplied it.
		mResultListener.onStarted();
			
		// Outer logger shared by all step callbacks. They forward log lines, request data,
		// durations and error strings to it. Its error handler only logs and changes no state.
		ThisResponseListener<JSONObject> listener = new ThisResponseListener<JSONObject>() {
			@Override
			public void onResponse(String response) {
				logDebug("MPP : onResponse(S)", response);
			}

			@Override
			public void onResponse(JSONObject response) {
				logDebug("MPP : onResponse(J)", response.toString());
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onErrorResponse(String error) {
				logDebug("MPP : onErrorResponse", error);
				Log.i(TAG, "startMobileDeviceInsuranceFlow.InsuranceFlowCompleted()");
			}

			@Override
			public void onRequestData(String url, String data) {
				logDebug("MPP : onRequestDataUrl", url);
				logDebug("MPP : onRequestDataData", data);
			}

			@Override
			public void onDurationData(long duration) {

			}

			@Override
			public void onLog(String message) {
				logDebug("MPP : onLog", message);
			}
		};

		/////////////////////////////////////////////
		createListeners(listener);
		// Timestamp taken before the first request of the chain.
		starttime = new Date().getTime();
		// The reply goes to ctn_blob_listener, which sends the auth request, whose reply in turn
		// starts the suppression test.
		sncr__mdi_server.getCTNBlob(ctn_blob_listener);
	}

	////////////////////////////////////////////
	// BACK TO READY AFTER A SUCCESSFUL COMPLETION, OTHERWISE SIGNAL THE FLOW AS COMPLETE
	public static void RestartMobileDeviceInsuranceFlow()
	{
		// Only a successful completion goes back to READY. Every other state, including COMPLETED
		// without the success flag, ends the flow by broadcast.
		if(mCurrentInsuranceState==InsuranceState.COMPLETED && mCurrentInsuranceCompletedSuccessfullyFlag==true) {
			mCurrentInsuranceState = InsuranceState.READY;
		}
		else {
			sendDeviceInsuranceFlowCompleteBroadcast();
		}
	}

	////////////////////////////////////////////
	// USER INSURANCE FLOW EVENTS
	protected static void InsuranceFlowReauth() {
		// Uses the same onEligible callback as the eligible path, so only mCurrentInsuranceState
		// tells REAUTH apart from ELIGIBLE.
		Log.i(TAG, "InsuranceFlowReAuth()");
		mCurrentInsuranceState = InsuranceState.REAUTH;
		mResultListener.onEligible();
	}
	protected static void InsuranceFlowEligible() {
		Log.i(TAG, "InsuranceFlowEligible()");
		mCurrentInsuranceState = InsuranceState.ELIGIBLE;
		mResultListener.onEligible();
	}
	protected static void InsuranceFlowIneligible() {
		Log.i(TAG, "InsuranceFlowInEligible()");
		mCurrentInsuranceState = InsuranceState.INELIGIBLE;
		mResultListener.onIneligible();
	}
	/**
	 * Reached from get_offers_content_listener once the offers are stored, so getCurrent_offers is
	 * already filled when onReady fires.
	 */
	protected static void InsuranceFlowReady() throws JSONException {
		Log.i(TAG, "InsuranceFlowReady()");
		mCurrentInsuranceState = InsuranceState.READY;
		mResultListener.onReady();

		if (true == mShowOffersRequested) {
			UiUtils.dismissProgressScreen();
		}
	}
	/**
	 * Unlike the other state changes, this one writes no log line.
	 */
	protected static void InsuranceFlowSupressed() {
		mCurrentInsuranceState = InsuranceState.SUPRESSED;
		mResultListener.onSuppressed();
	}

	/**
	 * Records the choice even when listener is null; the listener is then only linked to
	 * haloc_response and told of success.
	 */
	public static void UserMadeInsuranceChoice(MDIHaloCResponseListener listener, String offerId)
	{
		// ONCE THE USER HAS MADE THEIR CHOICE, CHANGE FLOW STATE
		mCurrentInsuranceState = InsuranceState.SELECTED;
		setCurrent_selected_offer_id(offerId);
		if (listener != null) {
			listener.setListener(haloc_response);
			listener.onSuccess();
		}
	}
	/**
	 * Returns true as soon as the request is sent. The real outcome arrives later through
	 * set_profile_listener calling the stored purchase listener.
	 */
	public static boolean SubmitInsurancePurchase(MDIPurchaseResponseListener listener){
		mMdiPurchanseUIResponseListener = listener;

		String ctn = getCtn();
		String offerId = getCurrent_selected_offer_id();
		// The order goes to the server; set_profile_listener reports its answer.
		mCurrentInsuranceState =InsuranceState.SUBMITTED;
		sncr__mdi_server.setProfile(ctn, offerId, set_profile_listener);

        return true;
	}

	/**
	 * Broadcast is local to the app, on the action string defined at the top of the class;
	 * mLocalBroadcastManager must have been set by the constructor.
	 */
	protected static void sendDeviceInsuranceFlowCompleteBroadcast()
	{
		Intent intent = new Intent(deviceInsuranceFlowComplete_broadcast);
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	/*
	 * OTHER METHODS AND FUNCTION
	*/
	protected static void gotoHaloCErrorScreen(String errorCode, String errorMessage) {
		Bundle bundle = new Bundle();
		bundle.putString("error_code", errorCode);
		bundle.putString("error_message", errorMessage);
		bundle.putString("insurance_offer_id", UiUtils.getSelectedInsuranceId());
	}

	/**
	 * Returns the device platform API level, not a version of the app.
	 */
	public static int getAppAndroidVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	protected static boolean isRimDevice() {
		// Case-insensitive match on the build manufacturer string.
		return Build.MANUFACTURER.equalsIgnoreCase("RIM");
	}
	
	public static JSONObject getCurrent_selected_offer() {
		return current_selected_offer;
	}

	protected static void setCurrent_selected_offer(JSONObject current_selected_offer) {
		BaseDeviceInsuranceContext.current_selected_offer = current_selected_offer;
	}

	protected static String getCurrent_selected_offer_id() {
		return current_selected_offer_id;
	}

	protected static void setCurrent_selected_offer_id(String current_selected_offer_id) {
		BaseDeviceInsuranceContext.current_selected_offer_id = current_selected_offer_id;
	}

	public static JSONObject getCurrent_offers() {
		return current_offers;
	}

	protected static void setCurrent_offers(JSONObject current_offers) {
		BaseDeviceInsuranceContext.current_offers = current_offers;
	}

	public static String getSession_id() {
		return session_id;
	}

	protected static void setSession_id(String session_id) {
		BaseDeviceInsuranceContext.session_id = session_id;
	}

	protected static String getCtn() {
		return ctn;
	}

	protected static void setCtn(String ctn) {
		BaseDeviceInsuranceContext.ctn = ctn;
	}
	
	public static boolean isIsOOBE() {
		return isOOBE;
	}

	////////////////////////
	// USE WITH EXTRA CAUTION

	public static void useSpecialCtn(String spc) {
		mCurrentInsuranceState = InsuranceState.STARTED;
		setCtn(spc);
	}

	/**
	 * Builds one callback per server step, each wrapping the given outer logger. Replacing the
	 * static fields on each flow start means a new flow also replaces the callbacks of requests
	 * still in flight.
	 */
	private static void createListeners(final ThisResponseListener<JSONObject> listener) {

		auth_listener = new ThisResponseListener<JSONObject>() {

			long myStartTime;

			@Override
			public void onResponse(JSONObject response) {

			}

			@Override
			public void onResponse(String response) {
				// Duration is in seconds: a 1500 ms gap between request and response gives 1500 /
				// 1000.00 = 1.5.
				authendtime = new Date().getTime();
				listener.onLog("AUTH RESPONSE: " + response);
				double duration =  (authendtime-myStartTime)  / 1000.00;
				listener.onLog("AUTH Duration : " +   duration);
				if(dcUtils != null) {
					HashMap<String, String> logData = dcUtils.getDCLoggingMap();
					// Reporting is skipped if the helper or its map is missing, so parsing the
					// token still goes ahead.
					if (logData != null) {
						logData.put("auth_resp_duration",duration+"");
						dcUtils.logReportingDetails("EVENT_DURATION_AUTH ",logData);
					}
				}
				try {
					JSONObject data = new JSONObject(response);

					access_token = "Bearer "+data.getString("access_token");

					// Example: expires_in 3600 gives 3,600,000 ms, so the expiry becomes now +
					// 3,600,000 − 15,000 = now + 3,585,000 ms.
					long expires_in_calc = data.getLong("expires_in") * 1000;		// THIS WILL BE IN MILLISECONDS
					access_token_expiration = System.currentTimeMillis();		// THIS WILL BE IN MILLISECONDS
					access_token_expiration += expires_in_calc;					// THIS CALCULATION CREATES AT LEAST 15 SECONDS OF LEEWAY
					access_token_expiration -= 15000l;
					
					String this_ctn = data.getString("ctnText");

					// Values of 9 characters or fewer are rejected. The main listener gets a null
					// pair, and the suppression test is never started.
					if((this_ctn == null)||(this_ctn.length() <= 9)) {
						listener.onErrorResponse("safe auth ctn failed (invalid)");
						mResultListener.onGetAuthToken(null, null);
						return;
					}
					// Longer values keep the ten characters after the first: "12345678901" becomes
					// "2345678901". Exactly ten characters are kept unchanged.
					if(this_ctn.length() > 10) {
						this_ctn = this_ctn.substring(1,11);
					}
					BaseDeviceInsuranceContext.setCtn(this_ctn);
					listener.onResponse("gotAuthToken");
					// Adds the server's CSRF token to the auth data before it is handed to the
					// main listener with the current blob.
					data.put("x-csrf-token", sncr__mdi_server.getCsrf_token());
					mResultListener.onGetAuthToken(sncr__mdi_server.getCurrentCTBBlob(), data);
					gotAuthToken = true;
						
					// Starts the next step only after the token and line number are stored; its
					// callback only logs timings and errors.
					sncr__mdi_server.doSupressionTest(supression_listener);
					
				}
				catch(JSONException e) {
					logException(TAG, "Exception in onResponse() : BaseDeviceInsuranceContext", e);
					listener.onErrorResponse("safe auth ctn failed (exception)");
					// A parse failure here does not call onGetAuthToken, unlike the short-value
					// and transport-error paths.
					logErrorResponse(HttpConstants.MdiError.PARSING_ERROR);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onErrorResponse(String error) {
				authendtime = new Date().getTime();
				listener.onLog("AUTH ERROR RESPONSE: " + error);
				listener.onLog("AUTH (error) Duration : " +   (authendtime-myStartTime)  / 1000.00 + "\n" + error);
				listener.onErrorResponse("getAuthToken error");
				// Transport errors on the auth request give the main listener the same null pair
				// as a rejected line number.
				mResultListener.onGetAuthToken(null, null);
				logOnErrorResponse(HttpConstants.MdiError.AUTH_RESPONSE_ERROR, error);
			}

			@Override
			public void onRequestData(String url, String data) {
				listener.onRequestData(url, data);
				myStartTime = new Date().getTime();
			}

			@Override
			public void onDurationData(long duration) {
				listener.onDurationData(duration);
			}

			@Override
			public void onLog(String message) {
				listener.onLog(message);
			}
		};
		
		supression_listener = new ThisResponseListener<JSONObject>() {
			
			long myStartTime;
			
			@Override
			public void onResponse(JSONObject response) {

				// Success here only logs; no state change or listener callback follows the
				// suppression test.
				supressionendtime = new Date().getTime();
				listener.onLog("SUPRESSION RESPONSE: " + response);
				listener.onLog("SUPRESSION Duration : " +  (supressionendtime-myStartTime)  / 1000.00);
			}

			@Override
			public void onResponse(String response) {
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {			
			}

			@Override
			public void onErrorResponse(String error) {
				supressionendtime = new Date().getTime();
				listener.onLog("SUPRESSION ERROR RESPONSE: " + error);
				listener.onLog("SUPRESSION (error) Duration : " + (supressionendtime-myStartTime)  / 1000.00 + "\n" + error);
				listener.onErrorResponse("getInsuranceAvailable error");
				logOnErrorResponse(HttpConstants.MdiError.SUPPRESSION_RESPONSE_ERROR, error);
			}

			@Override
			public void onRequestData(String url, String data) {
				listener.onRequestData(url, data);
				myStartTime = new Date().getTime();
			}

			@Override
			public void onDurationData(long duration) {
				listener.onDurationData(duration);
			}

			@Override
			public void onLog(String message) {
				listener.onLog(message);
			}
		};

		ctn_blob_listener = new ThisResponseListener<JSONObject>() {

			long myStartTime;

			@Override
			public void onResponse(String response) {
				// Wraps the raw blob string in a JSON envelope: the session id is used as both
				// response id and nonce, the status is fixed at "1000", and the raw reply goes
				// under "data".
				JSONObject blob = new JSONObject();
				try {
					blob.put("response-id", DeviceInsuranceContext.getSession_id());
					blob.put("status", "1000");
					blob.put("nonce", DeviceInsuranceContext.getSession_id());
					blob.put("data", response);
				}
				catch(JSONException e) {
					logException(TAG, "Exception in onResponse() : BaseDeviceInsuranceContext", e);
				}
				// If a put failed, the envelope is sent with whatever fields were added before the
				// exception.
				String safe_ctn = blob.toString();
				sncr__mdi_server.getAuthToken(safe_ctn, auth_listener);
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onErrorResponse(String error) {
				getblobendtime = new Date().getTime();
				listener.onLog("GET BLOB ERROR RESPONSE: " + error);
				listener.onLog("GET BLOB (error) Duration : " + (getblobendtime-myStartTime)  / 1000.00 + "\n" + error);
				listener.onErrorResponse("getCTNBlob error");
				// A blob failure ends the chain and gives the main listener two nulls, as the auth
				// failures do.
				mResultListener.onGetAuthToken(null, null);
				logOnErrorResponse(HttpConstants.MdiError.BLOB_RESPONSE_ERROR, error);
			}

			@Override
			public void onResponse(JSONObject response) {
				getblobendtime = new Date().getTime();
				listener.onLog("GET BLOB RESPONSE: " + response);
				listener.onLog("GET BLOB Duration : " + (getblobendtime-myStartTime)  / 1000.00);

			}

			@Override
			public void onRequestData(String url, String data) {
				listener.onRequestData(url, data);
				myStartTime = new Date().getTime();
			}

			@Override
			public void onDurationData(long duration) {
				listener.onDurationData(duration);
			}

			@Override
			public void onLog(String message) {
				listener.onLog(message);
			}
		};


		validctn_listener = new ThisResponseListener<JSONObject>() {

			long myStartTime;
			
			@Override
			public void onResponse(JSONObject response) {
				validatectnendtime = new Date().getTime();
				listener.onLog("VALIDATE CTN RESPONSE: " + response);
				double duration = (validatectnendtime-myStartTime)  / 1000.00 ;
				listener.onLog("VALIDATE CTN Duration : " +   duration);

				// Kept outside the try so the reporting block below can still record it; it stays
				// null if isSuccess throws.
				Boolean isSuccess = null;
				CTNResponse ctnr = new CTNResponse();
				ctnr.setJsonData(response);

				try {
					isSuccess = ctnr.isSuccess();
					if(isSuccess == true) {
						listener.onResponse("gotValidCTN");
						String this_ctn = ctnr.getCtnText();
						// Needs at least 11 characters, stricter than the auth check. An
						// 11-character value keeps indexes 1 through 10, and a 10-character value
						// is reported as invalid.
						if((this_ctn == null)||(this_ctn.length() <= 10)) {
							logErrorResponse(HttpConstants.MdiError.CTN_INVALID);
							listener.onErrorResponse("getValidCTN failed (invalid)");
						}
						else {
							setCtn(this_ctn.substring(1, 11));
						}
					}
					else {
						listener.onErrorResponse(ctnr.getReason());
						// An empty reason falls back to the fixed CTN_FAILED message so the logged
						// error always has text.
						dcUtils.logErrors(HttpConstants.MdiError.CTN_FAILED.getErrCode() + "",
								TextUtils.isEmpty(ctnr.getReason())?HttpConstants.MdiError.CTN_FAILED.getErrMessage():ctnr.getReason(),
								HttpConstants.MdiError.CTN_FAILED.getErrCategory());
					}
				} catch (Exception e) {
					logException(TAG, "Exception in onResponse() : BaseDeviceInsuranceContext", e);
				}

				// Reporting runs after every success, failure or exception above, recording
				// whether the check passed and how long it took.
				if(dcUtils != null) {
					HashMap<String, String> logData = dcUtils.getDCLoggingMap();
					if (logData != null) {
						logData.put("is_ctn_successful", isSuccess + "");//use value received from json
						logData.put("duration_get_ctn", duration + "");
					}
					dcUtils.logReportingDetails("EVENT_RES_GET_CTN", logData);
				}
			}

			@Override
			public void onResponse(String response) {

			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onErrorResponse(String error) {
				validatectnendtime = new Date().getTime();
				listener.onLog("VALIDATE CTN ERROR RESPONSE: " + error);
				listener.onLog("VALIDATE CTN (error) Duration : " +  (validatectnendtime-myStartTime)  / 1000.00  + "\n" + error);
				listener.onErrorResponse("getValidCTN error");
				logOnErrorResponse(HttpConstants.MdiError.CTN_RESPONSE_ERROR, error);
			}

			@Override
			public void onRequestData(String url, String data) {
				listener.onRequestData(url, data);
				myStartTime = new Date().getTime();
			}

			@Override
			public void onDurationData(long duration) {
				listener.onDurationData(duration);
			}

			@Override
			public void onLog(String message) {
				listener.onLog(message);
			}
		};


		get_offers_listener = new ThisResponseListener<JSONObject>() {
			
			long myStartTime;
			
			@Override
			public void onResponse(JSONObject response) {
				getoffersendtime = new Date().getTime();
				listener.onLog("GET OFFERS RESPONSE: " + response);
				listener.onLog("GET OFFERS Duration : " +   (getoffersendtime-myStartTime)  / 1000.00 );
			}

			@Override
			public void onResponse(String response) {
				getoffersendtime = new Date().getTime();
				listener.onLog("GET OFFERS RESPONSE: " + response);

			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onErrorResponse(String error) {
				getoffersendtime = new Date().getTime();
				listener.onLog("GET OFFERS ERROR RESPONSE: " + error);
				listener.onLog("GET OFFERS (error) Duration : " +  (getoffersendtime-myStartTime)  / 1000.00 + "\n" + error);
				listener.onErrorResponse("getOffers error");
				logOnErrorResponse(HttpConstants.MdiError.OFFERS_RESPONSE_ERROR, error);
			}

			@Override
			public void onRequestData(String url, String data) {
				listener.onRequestData(url, data);
				myStartTime = new Date().getTime();
			}

			@Override
			public void onDurationData(long duration) {
				listener.onDurationData(duration);
			}

			@Override
			public void onLog(String message) {
				listener.onLog(message);
			}
		};


		get_offers_content_listener = new ThisResponseListener<JSONObject>() {
			
			long myStartTime;
			
			@Override
			public void onResponse(JSONObject response) {
				getofferscontentendtime = new Date().getTime();
				listener.onLog("GET OFFERS CONTENT RESPONSE: " + response);
				double duration = (getofferscontentendtime-myStartTime)  / 1000.00 ;
				listener.onLog("GET OFFERS CONTENT Duration : " +  duration);
				// Tells the outer logger of success before storing the offers and moving the flow
				// to READY.
				listener.onResponse("gotOffersContent");

				// Used without a null check here, unlike some other callbacks, so dcUtils and its
				// map must exist by the time offers arrive.
				HashMap<String, String> logData = dcUtils.getDCLoggingMap();
				logData.put("res_get_offers_content", "SUCCESS");
				logData.put("duration_get_offers_content",duration+"");
				dcUtils.logReportingDetails("EVENT_DURATION_GET_OFFERS_CONTENT", logData);
				setCurrent_offers(response);
				try {
					DeviceInsuranceContext.InsuranceFlowReady();
				}
				catch(JSONException e) {
					logException(TAG, "Exception in onResponse() : BaseDeviceInsuranceContext", e);
					listener.onErrorResponse("getOffers exception");
					logErrorResponse(HttpConstants.MdiError.PARSING_ERROR);
				}
			}

			@Override
			public void onResponse(String response) {
				getoffersendtime = new Date().getTime();
				listener.onLog("GET OFFERS CONTENT RESPONSE: " + response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onErrorResponse(String error) {
				getofferscontentendtime = new Date().getTime();
				listener.onLog("GET OFFERS CONTENT ERROR RESPONSE: " + error);
				listener.onLog("GET OFFERS CONTENT Duration : " +  (getofferscontentendtime-myStartTime)  / 1000.00 + "\n" + error);
				listener.onErrorResponse("getOffers error");
				logOnErrorResponse(HttpConstants.MdiError.OFFERS_CONTENT_RESPONSE_ERROR, error);
			}

			@Override
			public void onRequestData(String url, String data) {
				listener.onRequestData(url, data);
				myStartTime = new Date().getTime();
			}

			@Override
			public void onDurationData(long duration) {
				listener.onDurationData(duration);
			}

			@Override
			public void onLog(String message) {
				listener.onLog(message);
			}
		};


		validuserctn_listener = new ThisResponseListener<JSONObject>() {

			long myStartTime;
			
			@Override
			public void onResponse(JSONObject response) {
				validateuserctnendtime = new Date().getTime();
				listener.onLog("VALIDATE CTN (USER) RESPONSE: " + response);

				double duration = (validateuserctnendtime-myStartTime)  / 1000.00 ;
				listener.onLog("VALIDATE CTN (USER) Duration : " +   duration);
				Boolean hasValidCTN = null;
				
				try {
					hasValidCTN = response.getBoolean("isSuccess");
					// A false result returns early, so no reporting event is written for a failed
					// check; only success and parse errors reach the reporting block.
					if(hasValidCTN == false) {
						listener.onErrorResponse("getValidCTN (USER) failed");
						logErrorResponse(HttpConstants.MdiError.CTN_FAILED);
						return;
					}
					listener.onResponse("gotValidCTN (USER)");
				} catch (JSONException e) {
					logException(TAG, "Exception in onResponse() : BaseDeviceInsuranceContext", e);
					logErrorResponse(HttpConstants.MdiError.PARSING_ERROR);
					listener.onErrorResponse("getValidCTN (USER) exception");
				}

				HashMap<String, String> logData = dcUtils.getDCLoggingMap();
				if (logData != null) {
					// After a parse exception hasValidCTN is still null, so the string "null" is
					// logged.
					logData.put("ctn_user_have_validctn", hasValidCTN +"" );
					logData.put("ctn_user_duration", duration +"" );
					dcUtils.logReportingDetails("EVENT_RES_GET_CTN_USER", logData);
				}
			}

			@Override
			public void onResponse(String response) {

			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onErrorResponse(String error) {
				validateuserctnendtime = new Date().getTime();
				listener.onLog("VALIDATE CTN (USER) ERROR RESPONSE: " + error);
				listener.onLog("VALIDATE CTN (USER) (error) Duration : " +  (validateuserctnendtime-myStartTime)  / 1000.00 + "\n" + error);
				listener.onErrorResponse("getValidCTN (USER) error");
				logOnErrorResponse(HttpConstants.MdiError.CTN_RESPONSE_ERROR, error);
			}

			@Override
			public void onRequestData(String url, String data) {
				listener.onRequestData(url, data);
				myStartTime = new Date().getTime();
			}

			@Override
			public void onDurationData(long duration) {
				listener.onDurationData(duration);
			}

			@Override
			public void onLog(String message) {
				listener.onLog(message);
			}
		};

        validctnbeans_listener = new ThisResponseListener<JSONObject>() {

            long myStartTime;

            @Override
            public void onResponse(JSONObject response) {
                validatectnbeansendtime = new Date().getTime();
                listener.onLog("VALIDATE CTN BEANS RESPONSE: " + response);

                double duration = (validatectnbeansendtime - myStartTime) / 1000.00;
                listener.onLog("VALIDATE CTN BEANS Duration : " + duration);
                CTNResponse ctnr = new CTNResponse();
                ctnr.setJsonData(response);
                try {
                    Boolean isSuccess = ctnr.isSuccess();
                    if (isSuccess == true) {
                        listener.onResponse("gotValidCTNBeans");
                    } else {
                        // A failed check sends the CTN_FAILED code with the server reason to the
                        // error screen helper, and the result is logged either way below.
                        gotoHaloCErrorScreen(HttpConstants.MdiError.CTN_FAILED.getErrCode()+"",ctnr.getReason());
						logErrorResponse(HttpConstants.MdiError.CTN_FAILED);
                    }
					HashMap<String, String> logData = dcUtils.getDCLoggingMap();
					logData.put("ctn_user_have_validctn", isSuccess +"" );
					logData.put("ctn_user_duration", duration +"" );
					dcUtils.logReportingDetails("EVENT_RES_GET_CTN_USER", logData);

                } catch (Exception e) {
                    logException(TAG, "Exception in onResponse() : BaseDeviceInsuranceContext", e);
                }
            }

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onErrorResponse(String error) {
                validatectnbeansendtime = new Date().getTime();
                listener.onLog("VALIDATE CTN BEANS ERROR RESPONSE: " + error);
                listener.onLog("VALIDATE CTN BEANS (error) Duration : " + (validatectnbeansendtime - myStartTime) / 1000.00 + "\n" + error);
                listener.onErrorResponse("getValidCTNBeans error");
                logOnErrorResponse(HttpConstants.MdiError.CTN_RESPONSE_ERROR, error);
            }

            @Override
            public void onRequestData(String url, String data) {
                listener.onRequestData(url, data);
                myStartTime = new Date().getTime();
            }

            @Override
            public void onDurationData(long duration) {
                listener.onDurationData(duration);
            }

            @Override
            public void onLog(String message) {
                listener.onLog(message);
            }
        };

		set_profile_listener = new ThisResponseListener<JSONObject>() {
			
			long myStartTime;
			
			@Override
			public void onResponse(JSONObject response) {

				setprofileendtime = new Date().getTime();
				listener.onLog("SET PROFILE RESPONSE: " + response);
				double duration = (setprofileendtime-myStartTime)  / 1000.00 ;
				listener.onLog("SET PROFILE Duration : " +   duration);
				// Both stay null if "result" is missing. If only "message" is missing, result is
				// kept and message is null.
				String resultString = null;
				String message = null;
				try {
					resultString = response.getString("result");
					message = response.getString("message");
				} catch (JSONException e) {
					logException(TAG, "Exception in onResponse() : BaseDeviceInsuranceContext", e);
					logErrorResponse(HttpConstants.MdiError.PARSING_ERROR);
				}

				//if 200 OK is returned call success. else regular server error
				if (resultString!=null && resultString.contentEquals("200"))
					mMdiPurchanseUIResponseListener.onSuccess();
				else {
					logErrorResponse(HttpConstants.MdiError.CANNOT_PLACE_ORDER);
					mMdiPurchanseUIResponseListener.onRegularServerResponseError();
				}

				// Three reporting events follow every JSON response: the set-profile result with
				// its duration, the order status with its exit time, and an app-usage marker.
				HashMap<String, String> logData = dcUtils.getDCLoggingMap();

				logData.put("set_profile_result", resultString);
				logData.put("set_profile_duration", duration+"");
				dcUtils.logReportingDetails("EVENT_RES_SET_PROFILE", logData);

				HashMap<String, String> logData1 = dcUtils.getDCLoggingMap();

				logData1.put("ins_order_status", resultString);
				logData1.put("ins_order_status_details", message);
				logData1.put("insurance_exit_time", UiUtils.getTime(currentUiStyle) +"");

				dcUtils.logReportingDetails("INS_ORDER_STATUS", logData1);

				HashMap<String, String> logData2 = dcUtils.getDCLoggingMap();
				logData2.put("mdi_app_usage","true");
				dcUtils.logReportingAppUsageDetails("MDI_EVENT_APP_USAGE", logData2);
			}

			@Override
			public void onResponse(String response) {
				setprofileendtime = new Date().getTime();
				listener.onLog("SET PROFILE RESPONSE: " + response);
				// A plain string reply is treated as a failure and goes to the outer logger, not
				// to the purchase listener.
				listener.onErrorResponse("setProfile failed");
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if(error!=null) {
					// A lost connection is checked first. Otherwise the first digit of the HTTP
					// status decides: 404 or 503 start with '4' or '5' and count as unfavorable,
					// while 302 counts as regular. A null error or one without a network response
					// reaches no callback.
					if (error instanceof NoConnectionError) {
						mMdiPurchanseUIResponseListener.onNoConnectionError();
					}
					else if(error.networkResponse!=null) {
						char[] responseCode = Integer.toString(error.networkResponse.statusCode).toCharArray();
						if ((responseCode[0] == '4') || (responseCode[0] == '5')) {
							mMdiPurchanseUIResponseListener.onUnfavorableServerResponseError();
						}
						else{
							mMdiPurchanseUIResponseListener.onRegularServerResponseError();
						}
					}
				}
			}

			@Override
			public void onErrorResponse(String error) {
				setprofileendtime = new Date().getTime();
				listener.onLog("SET PROFILE ERROR RESPONSE: " + error);
				listener.onLog("SET PROFILE (error) Duration : " +  (setprofileendtime-myStartTime)  / 1000.00 + "\n" + error);
				listener.onErrorResponse("setProfile error");
				logOnErrorResponse(HttpConstants.MdiError.SET_PROFILE_RESPONSE_ERROR, error);
			}

			@Override
			public void onRequestData(String url, String data) {
				listener.onRequestData(url, data);
				myStartTime = new Date().getTime();
			}

			@Override
			public void onDurationData(long duration) {
				listener.onDurationData(duration);
			}

			@Override
			public void onLog(String message) {
				listener.onLog(message);
			}
		};
	}

	/**
	 * Writes the error's code, message and category; does nothing if the helper or the error is
	 * null.
	 */
	public static void logErrorResponse(HttpConstants.MdiError error) {
		if (dcUtils != null && error != null) {
			dcUtils.logErrors(error.getErrCode() + "", error.getErrMessage(), error.getErrCategory());
		}
	}

	/**
	 * Same as logErrorResponse but appends the server text after a bar: message "Timeout" with
	 * response "504" is logged as "Timeout|504".
	 */
	public static void logOnErrorResponse(HttpConstants.MdiError error, String errorResponse) {
		if (dcUtils != null && error != null) {
			dcUtils.logErrors(error.getErrCode() + "", error.getErrMessage() + "|" + errorResponse, error.getErrCategory());
		}
	}
}

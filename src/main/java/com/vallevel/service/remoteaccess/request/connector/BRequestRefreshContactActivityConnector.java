/*
 * Builds one form-encoded batch request holding four JSON-described GET sub-queries, and parses
 * the reply into per-query state and a list of contact icon records. getInputStreamBody assembles
 * the body from _stringParameters: index 1 supplies the URI prefix and indexes 2 to 4 supply
 * modification-date lower bounds. If a tag is stored for a sub-query, it also adds a conditional
 * If-None-Match header. The parser callbacks share _current and mCurrentContactResponse across
 * calls, filling each query's content-range total and the contact records. saveInDatabase then
 * writes what those callbacks collected to the shared preferences and commits once.
 */
package com.vallevel.service.remoteaccess.request.connector;

import android.text.TextUtils;
import android.util.Log;

import com.vallevel.app.CoreConfig;
import com.vallevel.service.remoteaccess.RemoteAccessManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BRequestRefreshContactActivityConnector extends BAbstractRequestBatchConnector {

    private static final String  TAG = "BRequestRefreshContactActivityConnector - ";

    /**
     * Gates the per-callback Log.d traces in startElement, dataElement and endElement.
     */
    protected static boolean LOCAL_DEBUG_ELEMENT;

    @Override
    public void initialize() {
        super.initialize();
    }

    protected static final String REQ_PARAMETER_FILTER = "filter";
    protected static final String REQ_PARAMETER_DATE   = "date";
    protected static final String REQ_PARAMETER_DATE_CALL = "begin";
    protected static final String REQ_PARAMETER_ETAG   = "delta";
    protected static final String REQ_PARAMETER_RANGE = "range";
    protected static final String REQ_PARAMETER_MODE  = "mode";
    protected static final String REQ_PARAMETER_ORDER = "order";

    protected static String CONTACT_ELEMENT = "contact";

    protected static String MODIFICATIONDATE_ELEMENT = "modificationDate";
    protected static String ICON_ELEMENT = "icon";
    protected static String DIRECTURI_ATTRIBUTES = "direct-uri";

    /**
     * Operators carry surrounding spaces so that URLEncoder turns them into separators: " EQ "
     * encodes to "+EQ+", giving filter=inTrash+EQ+false.
     */
    protected static final String FILTER_ELEMENT_LT       = " LT ";
    protected static final String FILTER_ELEMENT_LTE       = " LTE ";
    protected static final String FILTER_ELEMENT_EQ = " EQ ";
    protected static final String FILTER_ELEMENT_GT = " GT ";
    protected static final String FILTER_ELEMENT_GTE = " GTE ";
    protected static final String FILTER_ELEMENT_NOT_EQ    = " NE ";
    protected static final String AND      = " AND ";
    protected static final String IS_NOT_NULL      = " IS NOT NULL ";

    protected static String CONTENT_RANGE_ELEMENT = "Content-Range";

    /**
     * Query record that also keeps the date bound its sub-query was built with and the total taken
     * from a Content-Range value; saveInDatabase persists both.
     */
    private class TContactActivityRemoteQuery extends TRemoteQuery {
        public String _date;
        /**
         * Stays 0 unless a Content-Range value with a total after '/' is parsed for this query.
         */
        public int _contentRange = 0;
        /**
         * Picks the same _stringParameters index that getInputStreamBody passes as the date filter
         * for that name. For example, QRETRIEVE_PERIOD2 reads index 3, and QRETRIEVE_PERIOD3 and
         * QRETRIEVE_6 both read index 4. An unmatched name leaves _date null.
         */
        public void setName(String a_Name) {
            super.setName(a_Name);
            if (_name.compareTo(RemoteAccessManager.QRETRIEVE_PERIOD1) == 0) {
                _date = _stringParameters[2];
            } else if (_name.compareTo(RemoteAccessManager.QRETRIEVE_PERIOD2) == 0) {
                _date = _stringParameters[3];
            } else if (_name.compareTo(RemoteAccessManager.QRETRIEVE_PERIOD3) == 0) {
                _date = _stringParameters[4];
            } else if (_name.compareTo(RemoteAccessManager.QRETRIEVE_6) == 0) {
                _date = _stringParameters[4];
            }
        }
    }
    /**
     * One contact's icon link, icon tag and modification date, collected while parsing.
     */
    private class TContactResponse {
        public String _iconUri;
        public String _date;
        public String _iconEtag;
    }

    /**
     * Records gathered in parse order; saveInDatabase numbers them from 1.
     */
    private List<TContactResponse> mListContactInfo = new ArrayList<BRequestRefreshContactActivityConnector.TContactResponse>();

    /**
     * Contact being parsed. It is created at each contact start and filled by icon attributes and
     * modificationDate text; while it is null, those values are dropped.
     */
    private TContactResponse mCurrentContactResponse;

    @Override
    public TRemoteQuery createNewTRemoteQuery() {
        return new TContactActivityRemoteQuery();
    }

    @Override
    public void saveInDatabase() {
        // Nothing is written or committed when no preferences manager is set.
        if (_sharedPreferencesManager != null) {
            if (_queries == null || _queries.isEmpty()) {
                // With no queries at all, every stored preference is cleared, including icon
                // entries.
                _sharedPreferencesManager.clear();
            } else {
                for (Map.Entry<String, TRemoteQuery> param : _queries.entrySet()) {
                    if (param != null && param.getKey() != null && param.getValue() != null) {
                        TContactActivityRemoteQuery item = (TContactActivityRemoteQuery) param.getValue();
                        if (item != null) {
                            // Only a 200 reply updates the stored date bound and content-range
                            // total for the query key.
                            if (item._status == 200) {
                                _sharedPreferencesManager.putString(param.getKey() + RemoteAccessManager.PREF_DATE, item._date);
                                _sharedPreferencesManager.putInt(param.getKey() + RemoteAccessManager.PREF_CONTENTRANGE, item._contentRange);
                                if (CoreConfig.DEBUG) {
                                    Log.d(CoreConfig.TAG_APP, TAG + "saveInDatabase param.getKey() " + param.getKey()
                                    + " Date: " + item._date
                                    + " ContentRange: " + item._contentRange);
                                }
                            } else if (item._status == 304) {
                                // A 304 reply keeps the previously stored values for this key
                                // untouched.
                                if (CoreConfig.DEBUG) {
                                    Log.d(CoreConfig.TAG_APP, TAG + "saveInDatabase param.getKey() " + param.getKey()
                                    + " not modified");
                                }
                            } else {
                                // Any other status removes both stored values for the key.
                                Log.e(CoreConfig.TAG_APP, TAG + "saveInDatabase failed item status : " + item._status);
                                _sharedPreferencesManager.remove(param.getKey() + RemoteAccessManager.PREF_DATE);
                                _sharedPreferencesManager.remove(param.getKey() + RemoteAccessManager.PREF_CONTENTRANGE);
                            }
                        } else {
                            Log.e(CoreConfig.TAG_APP, TAG + "saveInDatabase invalid item");
                        }
                    }
                }
                // Icon records are keyed as QRETRIEVE_6 plus a field suffix plus a counter
                // starting at 1, so three parsed contacts give keys ending in 1, 2 and 3. They are
                // written only when at least one query exists.
                if (mListContactInfo != null && !mListContactInfo.isEmpty()) {
                    int count = 1;
                    for(TContactResponse info : mListContactInfo) {

                        _sharedPreferencesManager.putString(RemoteAccessManager.QRETRIEVE_6 + RemoteAccessManager.PREF_ICONURI + count, info._iconUri);
                        _sharedPreferencesManager.putString(RemoteAccessManager.QRETRIEVE_6 + RemoteAccessManager.PREF_DATE + count, info._date);
                        _sharedPreferencesManager.putString(RemoteAccessManager.QRETRIEVE_6 + RemoteAccessManager.PREF_ICONETAG + count, info._iconEtag);

                        String message = " IconUri: " + info._iconUri+ " Date :" + info._date  + " IconEtag: " +  info._iconEtag;
                        count++;

                        if (CoreConfig.DEBUG) {
                            Log.d(CoreConfig.TAG_APP, TAG + message);
                        }
                    }

                }
            }
            // One commit at the end applies the clear or every put and remove made in this call
            // together.
            _sharedPreferencesManager.commit();
        }
    }

    @Override
    public void startElement(String a_Current, Map<String, String> a_Attributes) {
        if (LOCAL_DEBUG_ELEMENT) {
            Log.d(CoreConfig.TAG_APP, TAG + "startElement - current: " + a_Current);
        }
        // A value element holds a Content-Range total only when the enclosing field name is
        // Content-Range. In that case _current is switched so dataElement parses the total here
        // instead of passing it to the superclass.
        if ("value".equalsIgnoreCase(a_Current)) {
            _current = ("value");
            if (CONTENT_RANGE_ELEMENT.equalsIgnoreCase(_fieldName)) {
                _current = (CONTENT_RANGE_ELEMENT);
            } else {
                super.startElement(a_Current, a_Attributes);
            }
        } else if (CONTACT_ELEMENT.equalsIgnoreCase(a_Current)) {
            _current = (CONTACT_ELEMENT);
            // Each contact start replaces the current record, so icon attributes and dates that
            // follow attach to the newest contact.
            mCurrentContactResponse = new TContactResponse();
        } else if (MODIFICATIONDATE_ELEMENT.equalsIgnoreCase(a_Current)) {
            _current = (MODIFICATIONDATE_ELEMENT);
        } else if (ICON_ELEMENT.equalsIgnoreCase(a_Current)) {
            _current = (ICON_ELEMENT);
            // A record joins mListContactInfo only when an icon element with attributes arrives,
            // so a contact without one is never listed. The list holds the same object, so a
            // modificationDate parsed after the icon still lands in the listed record.
            if (a_Attributes != null && mCurrentContactResponse != null) {
                mCurrentContactResponse._iconUri = a_Attributes.get(DIRECTURI_ATTRIBUTES);
                mCurrentContactResponse._iconEtag = a_Attributes.get("etag");
                mListContactInfo.add(mCurrentContactResponse);
            }

        } else {
            super.startElement(a_Current, a_Attributes);
        }
    }

    @Override
    public void dataElement(String a_Data) {
        if (LOCAL_DEBUG_ELEMENT) {
            Log.d(CoreConfig.TAG_APP, TAG + "dataElement - current: " + _current + " - a_Data: " + a_Data);
        }
        // Null data or a null current element is ignored. Any exception while parsing, such as a
        // non-numeric total or a query of another type, is caught and logged.
        if (a_Data != null && _current != null) {
            try {
                if (_current.equalsIgnoreCase((CONTENT_RANGE_ELEMENT))) {
                    if (!TextUtils.isEmpty(a_Data)) {
                        // The total follows the first '/': for "0-1/57" the index is 3,
                        // substring(4) gives "57" and _contentRange becomes 57. A '/' at position
                        // 0 is treated like a missing one.
                        int index = a_Data.indexOf("/");
                        if (index > 0) {
                            String value = a_Data.substring(++index);
                            if (!TextUtils.isEmpty(value)) {
                                ((TContactActivityRemoteQuery) _currentQuery)._contentRange = Integer.valueOf(value);
                            } else {
                                Log.e(CoreConfig.TAG_APP, TAG + "CONTENT_RANGE_ELEMENT empty no value for content range");
                            }
                        } else {
                            Log.e(CoreConfig.TAG_APP, TAG + "CONTENT_RANGE_ELEMENT empty no /");
                        }
                    } else {
                        Log.e(CoreConfig.TAG_APP, TAG + "CONTENT_RANGE_ELEMENT empty");
                    }
                } else  if (_current.equalsIgnoreCase(MODIFICATIONDATE_ELEMENT)) {
                    _current = (MODIFICATIONDATE_ELEMENT);
                    if (mCurrentContactResponse != null) {
                        mCurrentContactResponse._date = a_Data;
                    }
                } else {
                    // Data for any other element goes to the superclass.
                    super.dataElement(a_Data);
                }
            } catch (Exception e) {
                Log.e(CoreConfig.TAG_APP, TAG + "parseException:", e);
            }
        }
    }

    @Override
    public void endElement(String a_Current) {
        if (LOCAL_DEBUG_ELEMENT) {
            Log.d(CoreConfig.TAG_APP, TAG + "endElement - current: " + a_Current);
        }
        // Only traces and delegates; no contact state is reset here, so mCurrentContactResponse
        // lasts until the next contact start.
        super.endElement(a_Current);
    }

    @Override
    public InputStream getInputStreamBody() {
        // Each sub-query is a JSON object with name, sequence number, URI, method, empty body and
        // headers. The first has batchSequenceNumber 0 and the other three have 1. The date bounds
        // come from indexes 2, 3, 4 and 4, matching setName.
        StringBuilder builder = new StringBuilder();
        // Period 1
        builder.append("[{\"name\":\"" + RemoteAccessManager.QRETRIEVE_PERIOD1 + "\",\"batchSequenceNumber\":0,\"uri\":\"")
        .append(getQueryUri(RemoteAccessManager.QRETRIEVE_PERIOD1, _stringParameters[2]))
        .append("\",\"method\":\"GET\",\"body\":\"\",\"params\":{},\"headers\":[{\"name\":\"Accept\",\"value\":\"application/json\"}"+ getEtagValue(RemoteAccessManager.QRETRIEVE_PERIOD1) + "]},");
        // Period 2
        builder.append("{\"name\":\"" + RemoteAccessManager.QRETRIEVE_PERIOD2 + "\",\"batchSequenceNumber\":1,\"uri\":\"")
        .append(getQueryUri(RemoteAccessManager.QRETRIEVE_PERIOD2, _stringParameters[3]))
        .append("\",\"method\":\"GET\",\"body\":\"\",\"params\":{},\"headers\":[{\"name\":\"Accept\",\"value\":\"application/json\"}"+ getEtagValue(RemoteAccessManager.QRETRIEVE_PERIOD2) + "]},");
        // Period 3
        builder.append("{\"name\":\"" + RemoteAccessManager.QRETRIEVE_PERIOD3 + "\",\"batchSequenceNumber\":1,\"uri\":\"")
        .append(getQueryUri(RemoteAccessManager.QRETRIEVE_PERIOD3, _stringParameters[4]))
        .append("\",\"method\":\"GET\",\"body\":\"\",\"params\":{},\"headers\":[{\"name\":\"Accept\",\"value\":\"application/json\"}"+ getEtagValue(RemoteAccessManager.QRETRIEVE_PERIOD3) + "]},");

        // Contact Icon
        builder.append("{\"name\":\"" + RemoteAccessManager.QRETRIEVE_6 + "\",\"batchSequenceNumber\":1,\"uri\":\"")
       .append(getQueryIcon(RemoteAccessManager.QRETRIEVE_6, _stringParameters[4]))
       .append("\",\"method\":\"GET\",\"body\":\"\",\"params\":{},\"headers\":[{\"name\":\"Accept\",\"value\":\"application/json\"}"+ getEtagValue(RemoteAccessManager.QRETRIEVE_6) + "]}");

        // The icon entry is the only one without a trailing comma, so appending the bracket yields
        // a well-formed JSON array.
        builder.append("]");

        // The JSON is sent as the form field batch, URL-encoded as UTF-8. If encoding throws, only
        // "batch=" is sent and the failure is logged.
        String body = "batch=";
        try {
            body += URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (Exception e) {
            Log.e(CoreConfig.TAG_APP, TAG + "getInputStreamBody - body : " + body);
        }
        // getBytes uses the platform charset, but URL-encoded text is plain ASCII, so the bytes
        // match in any ASCII-compatible charset.
        return new ByteArrayInputStream((body.getBytes()));
    }

    /**
     * Reads a tag stored under the bare query name. When it is non-empty, returns a header object
     * prefixed with a comma so it follows the Accept header inside the headers array. Otherwise
     * returns an empty string, leaving Accept as the only header.
     */
    private String getEtagValue(final String a_Name) {
        if (_sharedPreferencesManager != null){
            StringBuilder builder = new StringBuilder();
            String eTag = _sharedPreferencesManager.getString(a_Name, "");
            if (!TextUtils.isEmpty(eTag)) {
                builder.append(",{\"name\":\"If-None-Match\",\"value\":\"").append(eTag).append("\"}");
                return builder.toString();
            }
        }
        return "";
    }

    /**
     * Builds the URI from the prefix at index 1 plus the filter inTrash EQ false AND
     * modificationDate GTE date. The operators are encoded (e.g. "+GTE+") while the date is
     * appended as given, then range=0-1 and fields=icon follow. The whole URI is URL-encoded again
     * later as part of the batch JSON.
     */
    private Object getQueryUri(final String a_Name, String dateFilter) {
        if (CoreConfig.DEBUG) {
            Log.d(CoreConfig.TAG_APP, TAG + "getQueryUri - dateFilter : " + dateFilter);
        }
        return _stringParameters[1]
                + "?output=json&filter=inTrash" + URLEncoder.encode(FILTER_ELEMENT_EQ) + "false"
                + URLEncoder.encode(AND) + "modificationDate" + URLEncoder.encode(FILTER_ELEMENT_GTE) + dateFilter
                + "&range=0-1&fields=icon&order!=modificationDate";
    }

    /**
     * Same as getQueryUri, plus the condition icon IS NOT NULL and the fields icon and
     * modificationDate, whose comma is encoded as %2C.
     */
    private Object getQueryIcon(final String a_Name, String dateFilter) {
        if (CoreConfig.DEBUG) {
            Log.d(CoreConfig.TAG_APP, TAG + "getQueryIcon - dateFilter : " + dateFilter);
        }
        return _stringParameters[1]
                + "?output=json&filter=inTrash" + URLEncoder.encode(FILTER_ELEMENT_EQ) + "false"
                + URLEncoder.encode(AND) + "modificationDate" + URLEncoder.encode(FILTER_ELEMENT_GTE) + dateFilter
                + URLEncoder.encode(AND) + "icon" + URLEncoder.encode(IS_NOT_NULL)
                + "&range=0-1&fields=" + URLEncoder.encode("icon,modificationDate")
                + "&order!=modificationDate";
    }
}

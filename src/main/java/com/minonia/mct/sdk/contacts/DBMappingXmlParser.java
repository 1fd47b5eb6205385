/*
 * Parses the packaged dbmapping XML resource into a map with two lists: account and writeaccount
 * tags become Account or WriteAccount objects under "accounts", and field tags become Field
 * objects under "fields". Both public methods run the same full parse and return the same two-key
 * map, so callers pick the key they need. A read or parse error is logged, and the lists gathered
 * up to that point are returned, so the map always holds both keys.
 */
package com.minonia.mct.sdk.contacts;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.minonia.mct.sdk.R;
import com.minonia.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's contacts DB mapping (res/xml/dbmapping.xml): its accounts ("accounts", a
 * writeaccount being the one restored contacts go to) and its fields ("fields": id, how many
 * values one contact keeps, value type).
 */
public class DBMappingXmlParser {

    private static final String TAG = DBMappingXmlParser.class.getSimpleName();

    public static class Account {
        public String type;
    }

    public static class WriteAccount extends Account {
        public String name;
    }

    /**
     * A field tag's values: id and limit are read as ints and default to 0 when absent, while
     * valueType is null when absent.
     */
    public static class Field {
        public int id;
        public int limit;
        public String valueType;
    }

    private final Context mContext;
    private final Log mLog;

    public DBMappingXmlParser(Context context, Log log) {
        mContext = context;
        mLog = log;
    }

    /** "accounts": the listed accounts. */
    public Map<String, Object> getDbmappingvalues() {
        return parse();
    }

    /** "fields": the listed fields. */
    public Map<String, Object> parseDBMapping() {
        return parse();
    }

    private Map<String, Object> parse() {
        List<Account> accounts = new ArrayList<Account>();
        List<Field> fields = new ArrayList<Field>();
        // try-with-resources closes the resource parser even when parsing fails part way.
        try (XmlResourceParser parser = mContext.getResources().getXml(R.xml.dbmapping)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags are looked at, so nesting is ignored and tags are matched by
                // their name alone.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("account".equals(parser.getName()) || "writeaccount".equals(parser.getName())) {
                    // The subtype follows the tag name, so callers tell write accounts apart with
                    // instanceof WriteAccount.
                    Account account = "account".equals(parser.getName()) ? new Account() : new WriteAccount();
                    account.type = parser.getAttributeValue(null, "type");
                    if (account instanceof WriteAccount) {
                        ((WriteAccount) account).name = parser.getAttributeValue(null, "name");
                    }
                    accounts.add(account);
                } else if ("field".equals(parser.getName())) {
                    Field field = new Field();
                    field.id = parser.getAttributeIntValue(null, "id", 0);
                    field.limit = parser.getAttributeIntValue(null, "limit", 0);
                    field.valueType = parser.getAttributeValue(null, "valueType");
                    fields.add(field);
                }
            }
        } catch (Exception e) {
            mLog.e(TAG, "unreadable DB mapping", e);
        }
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("accounts", accounts);
        values.put("fields", fields);
        return values;
    }
}

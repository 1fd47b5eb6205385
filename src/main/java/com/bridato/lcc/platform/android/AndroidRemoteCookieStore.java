/*
 * Keeps HTTP cookies in a content provider at a fixed content URI and serves reads from an
 * in-memory BasicCookieStore mirror of that provider. The constructor loads every provider row
 * into the mirror, then registers a CookieObserver so that any change under the URI clears and
 * reloads the mirror. Writes (add, clear, clearExpired) go only to the provider, so the mirror
 * reflects them only after the observer fires. Each cookie is stored as one row, with expiry as
 * epoch milliseconds, booleans as "true"/"false" text and ports as a comma-joined list.
 */
package com.bridato.lcc.platform.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.bridato.lcc.platform.Log;

import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

class AndroidRemoteCookieStore implements CookieStore {

    public static final String TAG = "AndroidRemoteCookieStore";

    public static final String COL_NAME = "name";

    public static final String COL_VALUE = "value";

    public static final String COL_COMMENT = "comment";

    public static final String COL_COMMENT_URL = "commentUrl";

    public static final String COL_EXPIRY_DATE = "expiryDate";

    public static final String COL_PERSISTENT = "persistent";

    public static final String COL_DOMAIN = "domain";

    public static final String COL_PATH = "path";

    public static final String COL_PORTS = "ports";

    public static final String COL_SECURE = "secure";

    public static final String COL_VERSION = "version";

    /**
     * Used for every content resolver call, so it must stay valid as long as the store is in use.
     */
    Context _context;
    private Log _log;
    Uri _cookieUri = Uri.parse("content://com.bridato.lcc.http.cookie");
    /**
     * In-memory mirror returned by getCookies; rebuilt from the provider on each change
     * notification and never written directly by addCookie.
     */
    BasicCookieStore _cookieStore = new BasicCookieStore();
    ContentObserver _observer;
    /**
     * Created when the object is built, so observer callbacks arrive on the Looper of the
     * constructing thread; that thread must have a Looper.
     */
    Handler _handler = new Handler();

    public AndroidRemoteCookieStore(Context appContext, Log logger) {
        _context = appContext;
        _log = logger;

        // The mirror is filled before the observer is registered.
        fillCookieStore();
        _observer = new CookieObserver(this, _handler);
        _context.getContentResolver().registerContentObserver(_cookieUri,
                true, _observer);

    }

    @Override
    public void addCookie(Cookie cookie) {
        // Only inserts into the provider; the cookie is not in getCookies until the change
        // notification triggers a reload.
        addToCookieStore(cookie);
    }

    @Override
    public List<Cookie> getCookies() {
        _log.v(TAG, "Getting cookies");
        return _cookieStore.getCookies();
    }

    public boolean clearExpired(Date date) {
        _log.v(TAG, "Clearing expired cookies");
        ContentValues values = new ContentValues();
        values.put(COL_EXPIRY_DATE, date.getTime());
        // Sends the given time as the expiryDate value with no selection; what the provider does
        // with it is up to the provider.
        int updated = _context.getContentResolver().update(_cookieUri, values,
                null, null);
        // True only when the provider reports exactly one row changed; zero or several rows give
        // false.
        return (updated == 1);
    }

    public void clear() {
        // Deletes the provider rows; the mirror empties only after the observer reloads it.
        eraseCookieStore();
    }

    private void addToCookieStore(Cookie cookie) {
        SerializableCookie cookieObj = new SerializableCookie(cookie);
        _log.v(TAG, "Adding Cookie: " + cookieObj.toString());
        ContentValues vals = new ContentValues();

        StringBuffer ports = null;
        // A null or empty ports array leaves ports null, so the column is stored as null.
        if ((cookieObj.getPorts() != null) && (cookieObj.getPorts().length > 0)) {
            ports = new StringBuffer();

            for (int port : cookieObj.getPorts()) {
                ports.append(port).append(",");
            }
            // Drops the trailing comma, e.g. ports {80, 443} give "80,443".
            ports.deleteCharAt(ports.length() - 1);
        }

        vals.put(COL_NAME, cookieObj.getName());
        vals.put(COL_VALUE, cookieObj.getValue());
        vals.put(COL_COMMENT, cookieObj.getComment());
        vals.put(COL_COMMENT_URL, cookieObj.getCommentURL());
        // A session cookie with no expiry stores null; otherwise the expiry is stored as epoch
        // milliseconds.
        vals.put(COL_EXPIRY_DATE,
                (cookieObj.getExpiryDate() == null ? null : cookieObj
                        .getExpiryDate().getTime()));
        vals.put(COL_PERSISTENT, String.valueOf(cookieObj.isPersistent()));
        vals.put(COL_DOMAIN, cookieObj.getDomain());
        vals.put(COL_PATH, cookieObj.getPath());
        vals.put(COL_PORTS, (ports == null ? null : ports.toString()));
        vals.put(COL_SECURE, String.valueOf(cookieObj.isSecure()));
        vals.put(COL_VERSION, cookieObj.getVersion());

        _context.getContentResolver().insert(_cookieUri, vals);

    }

    private void fillCookieStore() {
        _log.v(TAG, "Filling Cookie Store");

        // Reads every row, since no projection, selection or sort order is given; a null cursor
        // leaves the mirror unchanged.
        Cursor cur = _context.getContentResolver().query(_cookieUri, null, null,
                null, null);
        if (cur != null) {
            try {
            _log.v(TAG, "Number of cookies: " + cur.getCount());
            while (cur.moveToNext()) {
                // restore the saved cookie
                String name = cur.getString(cur.getColumnIndex(COL_NAME));
                String value = cur.getString(cur.getColumnIndex(COL_VALUE));
                String comment = cur
                        .getString(cur.getColumnIndex(COL_COMMENT));
                String commentUrl = cur.getString(cur
                        .getColumnIndex(COL_COMMENT_URL));

                Date expiryDate = null;
                // The string read is used only to detect a null column, so a missing expiry stays
                // null instead of becoming the epoch.
                if (cur.getString(cur.getColumnIndex(COL_EXPIRY_DATE)) != null) {
                    expiryDate = new Date(cur.getLong(cur
                            .getColumnIndex(COL_EXPIRY_DATE)));
                }

                // Only a case-insensitive "true" gives true; null or any other text gives false.
                boolean persistent = ("true").equalsIgnoreCase(cur.getString(cur
                        .getColumnIndex(COL_PERSISTENT)));
                String domain = cur.getString(cur.getColumnIndex(COL_DOMAIN));
                String path = cur.getString(cur.getColumnIndex(COL_PATH));
                String ports = cur.getString(cur.getColumnIndex(COL_PORTS));
                boolean secure = ("true").equalsIgnoreCase(cur.getString(cur
                        .getColumnIndex(COL_SECURE)));
                int version = cur.getInt(cur.getColumnIndex(COL_VERSION));

                int[] portsArr = null;
                // Reverses the join in addToCookieStore, e.g. "80,443" becomes {80, 443}; a null
                // or empty column leaves ports null, and a non-numeric entry throws
                // NumberFormatException, with the cursor still closed by the finally block.
                if ((ports != null) && (!("").equals(ports))) {
                    String[] portsStrings = ports.split(",");
                    portsArr = new int[portsStrings.length];
                    for (int i = 0; i < portsStrings.length; i++) {
                        portsArr[i] = Integer.parseInt(portsStrings[i]);
                    }
                }

                // build a cookie and add it to the cookie store
                SerializableCookie aCookie = new SerializableCookie(name,
                        value, comment, commentUrl, expiryDate, persistent,
                        domain, path, portsArr, secure, version);
                _log.v(TAG, "Adding cookie: " + aCookie.toString());
                _cookieStore.addCookie(aCookie);

            }
            } finally {
                // Closed even when parsing a row throws.
                cur.close();
            }
        }

    }

    private void cookieStoreUpdated() {
        _log.v(TAG, "Cookie store updated");
        // Clearing before the reload means rows removed from the provider also disappear from the
        // mirror.
        _cookieStore.clear();
        fillCookieStore();
    }

    public void eraseCookieStore() {
        _log.v(TAG, "Clearing cookie store");
        _context.getContentResolver().delete(_cookieUri, null, null);
    }

    /**
     * Holds its own reference to the store and forwards every change notification, including the
     * store's own writes, to a full reload.
     */
    public class CookieObserver extends ContentObserver {

        AndroidRemoteCookieStore _cookieStore;

        public CookieObserver(AndroidRemoteCookieStore store, Handler handler) {
            super(handler);
            _cookieStore = store;
        }

        @Override
        public void onChange(boolean selfChange) {
            _cookieStore.cookieStoreUpdated();
        }

    }

}

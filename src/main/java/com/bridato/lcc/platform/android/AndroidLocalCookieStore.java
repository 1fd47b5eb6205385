/*
 * Keeps HTTP cookies in a private app file so they outlast the process, behind HttpClient's
 * CookieStore interface. An in-memory BasicCookieStore is created on first use and filled from
 * that file. addCookie then rewrites the whole file from the in-memory list. clear and
 * clearExpired change memory only, so the file keeps those cookies until the next addCookie
 * rewrites it; eraseCookieStore clears memory and deletes the file.
 */
package com.bridato.lcc.platform.android;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

class AndroidLocalCookieStore implements CookieStore {
    private static final String FILE_STORE = "cookie.store";
    /**
     * Null until getCookieStore first runs; after that it is the single list all methods read and
     * change.
     */
    CookieStore _cookieStore = null;
    Context _context;

    /**
     * Opens no file, so nothing here throws. The file is only read on the first cookie access.
     */
    public AndroidLocalCookieStore(Context context) throws IOException {
        this._context = context;
    }

    @Override
    public void addCookie(Cookie cookie) {
        CookieStore cookieStore = getCookieStore();
        cookieStore.addCookie(cookie);
        // Every added cookie rewrites the full file. A write failure reaches the addCookie caller
        // as a RuntimeException, after the cookie has already been added in memory.
        try {
            saveCookieStore(cookieStore);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<Cookie> getCookies() {
        return getCookieStore().getCookies();
    }

    @Override
    public boolean clearExpired(Date date) {
        return getCookieStore().clearExpired(date);
    }

    @Override
    public void clear() {
        getCookieStore().clear();
    }

    void eraseCookieStore() {
        clear();
        // Removes the file after emptying memory. The result of delete is ignored.
        File file = _context.getFileStreamPath(FILE_STORE);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot build two separate stores; later calls
     * return the cached one.
     */
    private synchronized CookieStore getCookieStore() {
        if (_cookieStore != null) return _cookieStore;
        _cookieStore = new BasicCookieStore();

        try {
            fillCookieStore(_cookieStore);
        } catch (IOException e) {
            // A saved store that can't be read leaves the in-memory store as it is
        }
        return _cookieStore;
    }

    @SuppressWarnings("unchecked")
    private void saveCookieStore(CookieStore cookieStore) throws IOException {
        List<Cookie> cookies = cookieStore.getCookies();
        // Each cookie is wrapped in SerializableCookie so the whole list can be written through
        // ObjectOutputStream.
        ArrayList<SerializableCookie> scs = new ArrayList<SerializableCookie>(cookies.size());
        for (Cookie cookie : cookies) {
            scs.add(new SerializableCookie(cookie));
        }
        File file = _context.getFileStreamPath(FILE_STORE);
        if (file != null) {
            if (!file.exists()) {
                file.createNewFile();
            }
            // MODE_PRIVATE overwrites any previous contents, so after a successful write the file
            // holds exactly the current list.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(_context.openFileOutput(FILE_STORE, Context.MODE_PRIVATE));
            objectOutputStream.reset();
            objectOutputStream.writeObject(scs);
            objectOutputStream.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void fillCookieStore(CookieStore cookieStore) throws IOException {
        InputStream inputStream = null;
        ObjectInput objectInputStream = null;
        try {
            File file = _context.getFileStreamPath(FILE_STORE);
            if (file != null && file.exists()) {
                inputStream = _context.openFileInput(FILE_STORE);
                objectInputStream = new ObjectInputStream(inputStream);
                Object cookies;
                try {
                    cookies = objectInputStream.readObject();
                } catch (ClassNotFoundException e) {
                    return;
                } catch (ClassCastException e) {
                    return;
                }
                if (cookies instanceof ArrayList) {
                    for (SerializableCookie cookie : (ArrayList<SerializableCookie>) cookies) {
                        cookieStore.addCookie(cookie);
                    }
                }
            }
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}

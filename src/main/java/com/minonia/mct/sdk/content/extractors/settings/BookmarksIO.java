/*
 * Reads bookmarks from the platform browser provider into a Bookmarks container and writes such a
 * container back. The provider URI and the column names are both looked up by reflection on
 * android.provider.Browser. When those lookups fail, the URI is null and column names are empty
 * strings. extract queries rows flagged as bookmarks, maps each row through get and turns the
 * favicon blob into Base64 text. insert rebuilds ContentValues through create, leaving out empty
 * fields and decoding the favicon back to bytes.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Browser;
import android.util.Base64;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.settings.Bookmark;
import com.minonia.p2p.containers.settings.Bookmarks;
import com.minonia.util.Log;

import java.lang.reflect.Field;

public class BookmarksIO extends SettingsIO {

    public final static String ID = "bookmarks";

    /**
     * The constructor-supplied container is what insert writes, unless extract has replaced it
     * first.
     */
    private Bookmarks bookmarks;
    private Log log;

    public BookmarksIO(Context context, Bookmarks bookmarks){
        super(context);

        this.bookmarks = bookmarks;
        this.log = Mct.getInstance().getLog();

    }

    public BookmarksIO(Context context){
        this(context, new Bookmarks());

    }

    @Override
    public void extract(ContentProgress progress) {

        // Reset first, so completion reports 0 when the URI lookup or the query gives nothing.
        bookmarks = new Bookmarks();

        Uri uri = getBookmarkUri();
        Cursor cursor = null;

        if (uri != null){
            // The selection keeps only rows whose BOOKMARK flag column equals 1.
            cursor = resolver.query(uri,null,getBookmarksColumn("BOOKMARK") + " = 1 ",null,null);
        }

        if (cursor != null) {
            // An empty result sends a single 0-of-0 progress event before completion.
            if (!cursor.moveToFirst()) {
                progress.progress(ID, new ProgressInfo(0, 0));
            } else {
                // Caches column name to position pairs so that get can read fields by name through
                // getString.
                extractColumnIndexes(cursor);

                int count = 0;
                bookmarks = new Bookmarks();

                // One ProgressInfo is updated in place and re-sent; with 3 rows, listeners see 1,
                // 2 and then 3 out of 3.
                ProgressInfo progressInfo = new ProgressInfo(0, cursor.getCount());

                do {
                    bookmarks.getBookmarks().add(get(cursor));
                    progressInfo.setBytesTransferred(++count);
                    progress.progress(ID, progressInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if(bookmarks!=null && bookmarks.getBookmarks()!=null)
            progress.complete(ID, bookmarks.getBookmarks().size());
        else
            progress.complete(ID, 0);
    }

    /**
     * Every field name is resolved by reflection again for each row.
     */
    private Bookmark get(Cursor cursor) {
        return new Bookmark(getString(cursor,getBookmarksColumn("BOOKMARK")) ,
                getString(cursor,getBookmarksColumn("CREATED")),
                getString(cursor,getBookmarksColumn("DATE")),
                getFavIcon(cursor),
                getString(cursor,getBookmarksColumn("TITLE")),
                getString(cursor,getBookmarksColumn("URL")),
                getString(cursor,getBookmarksColumn("VISITS")) );
    }

    /** The favicon column holds an image, which is carried as Base64 text. */
    private String getFavIcon(Cursor cursor) {
        int index = cursor.getColumnIndex(getBookmarksColumn("FAVICON"));
        // getColumnIndex gives -1 for a missing column, and a missing column or a null blob both
        // become an empty string.
        byte[] favIcon = (index >= 0) ? cursor.getBlob(index) : null;
        return (favIcon != null) ? Base64.encodeToString(favIcon, Base64.NO_WRAP) : "";
    }
    
    @Override
    public void insert(ContentProgress progress) {

        if (bookmarks == null) {
            throw new IllegalArgumentException("bookmarks is null");
        }

        // The total is the list size, but only successful inserts move the counter. With 5
        // bookmarks and 1 rejected, the last progress event shows 4 of 5 and complete receives 4.
        ProgressInfo progressInfo = new ProgressInfo(0,bookmarks.getBookmarks().size());

        int totalBookmarks = 0;
        for (Bookmark bookmark : bookmarks.getBookmarks()) {
            try {
                // A null return means the provider refused the row; that is reported as an error,
                // like a thrown exception, and the loop moves on.
                if (resolver.insert(getBookmarkUri(), create(bookmark))!=null) {
                    progressInfo.setBytesTransferred(++totalBookmarks);
                    progress.progress(ID,progressInfo);
                } else {
                    progress.error(ID,new Exception("Cannot insert bookmark " + bookmark.toString()));
                }
            } catch (Exception e) {
                progress.error(ID,e);
            }
        }
        progress.complete(ID, totalBookmarks);
    }

    private ContentValues create(Bookmark bookmark) {
        ContentValues contentValues = new ContentValues();

        addIfNotEmpty(getBookmarksColumn("BOOKMARK"), bookmark.getBookmark(), contentValues);
        addIfNotEmpty(getBookmarksColumn("CREATED"), bookmark.getCreated(), contentValues);
        addIfNotEmpty(getBookmarksColumn("DATE"), bookmark.getDate(), contentValues);
        // An empty favicon string means none was read. Otherwise the Base64 text is decoded back
        // to the bytes that getFavIcon encoded.
        if (bookmark.getFavIcon().length() > 0) {
            contentValues.put(getBookmarksColumn("FAVICON"), Base64.decode(bookmark.getFavIcon(), Base64.DEFAULT));
        }
        addIfNotEmpty(getBookmarksColumn("TITLE"), bookmark.getTitle(), contentValues);
        addIfNotEmpty(getBookmarksColumn("URL"), bookmark.getUrl(), contentValues);
        addIfNotEmpty(getBookmarksColumn("VISITS"), bookmark.getVisits(), contentValues);

        return contentValues;
    }

    /**
     * Empty text is left out of the row rather than stored; a null value throws here instead.
     */
    void addIfNotEmpty(String key, String value, ContentValues contentValues) {
        if (value.length()>0) {
            contentValues.put(key, value);
        }
    }
    
    public Bookmarks getBookmarks(){
        return this.bookmarks;
    }

    public Uri getBookmarkUri() {
        Uri uri = null;

        try {
            Browser b = new Browser();

            // The static field is read reflectively. Any failure is logged and leaves the URI
            // null, which extract treats as no data.
            Field f = Browser.class.getDeclaredField("BOOKMARKS_URI");
            f.setAccessible(true);
            uri = (Uri) f.get(b);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            if (log!=null)
                log.w(ID, "unable getBookmarkUri(): ", e );
        }

        return uri;
    }

    public String getBookmarksColumn(String columNme) {
        String colValue = "";

        try {
            String dummyObj = new String();

            // The nested class is found by its binary name with '$', and getField sees only public
            // fields. The argument to f.get is ignored for a static field, and any failure returns
            // "".
            Class<?> n = Class.forName("android.provider.Browser$BookmarkColumns");
            Field f = n.getField(columNme);
            colValue = (String) f.get(dummyObj);

        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            if (log != null)
                log.w(ID, "unable getBookmarksColumn(): ", e );
        }

        return colValue;
    }


    public String getId() {
        return ID;
    }

}

/*
 * Base class for the settings extractors. It holds the Context, its ContentResolver, and a map
 * from column names to positions for the current cursor. Subclasses fill that map with
 * extractColumnIndexes before reading fields through getString, and they implement extract, insert
 * and getId. getIcon turns a bitmap drawable into PNG bytes wrapped in a Wallpaper.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.p2p.containers.settings.Icon;
import com.minonia.p2p.containers.settings.Wallpaper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class SettingsIO {

    final Context context;
    final ContentResolver resolver;

    /**
     * Null until extractColumnIndexes runs, so calling getString earlier throws
     * NullPointerException. Each call replaces it, so it describes only the latest cursor.
     */
    private Map<String, Integer> columnIndexes;

    SettingsIO(Context context){
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    void extractColumnIndexes(Cursor cursor){
        columnIndexes = new HashMap<String, Integer>();
        String[] columns = cursor.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            columnIndexes.put(columns[i], i);
        }
    }

    String getString(Cursor cursor, String name){
        // A name the cursor lacks yields "" instead of an exception.
        return (columnIndexes.containsKey(name)) ? cursor.getString(columnIndexes.get(name)) : "";
    }

    String getString(Cursor cursor, int colIndex){
        // containsValue checks that the position exists in the indexed cursor; with 3 columns,
        // position 5 returns "".
        return (columnIndexes.containsValue(colIndex)) ? cursor.getString(colIndex) : "";

    }

    Icon getIcon(Drawable drawable) {
        // The cast requires a BitmapDrawable; any other drawable throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bas);
        Icon icon = new Wallpaper("img/bmp", bitmap.getWidth(), bitmap.getHeight(), bas.toByteArray());
        // The PNG bytes are already copied out. Recycling frees the drawable's own bitmap, so the
        // drawable must not be drawn afterwards.
        bitmap.recycle();

        return  icon;
    }

    public abstract void extract(ContentProgress callback);

    public abstract void insert(ContentProgress callback);

    public abstract String getId();



}

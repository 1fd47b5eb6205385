/*
 * Streams the shortcuts JSON array with JsonReader, so only one entry's fields are held at a time.
 * Each icon is decoded into a Bitmap, and progress is reported per entry against the count the
 * source announced. Unknown keys are skipped and missing keys stay null. Any failure stops
 * reading, reports a category error and returns the shortcuts already parsed.
 */
package com.minonia.mct.sdk.content.restore;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.JsonReader;

import com.minonia.mct.sdk.interfaces.TransferProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.ApplicationShortcut;
import com.minonia.util.Log;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the app shortcuts file of the source ([{packageName, shortLabel, icon: base64 PNG}]) one
 * shortcut at a time.
 */
public class MctApplicationShortcutsJsonStreamParser {

    private static final String TAG = MctApplicationShortcutsJsonStreamParser.class.getSimpleName();

    private final Log mLog;

    public MctApplicationShortcutsJsonStreamParser(Log log) {
        mLog = log;
    }

    /** The shortcuts of the category's file; an unreadable file reports an error and gives those read. */
    public ArrayList<ApplicationShortcut> importShortcuts(RestoreCategoryInfo categoryInfo, TransferProgress progress) {
        ArrayList<ApplicationShortcut> shortcuts = new ArrayList<ApplicationShortcut>();
        String category = categoryInfo.getCategoryName();
        // try-with-resources closes the reader, and with it the file stream, on success and on
        // failure alike.
        try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(categoryInfo.getFilePath()),
                StandardCharsets.UTF_8))) {
            reader.beginArray();
            while (reader.hasNext()) {
                String packageName = null;
                String label = null;
                // These are reset for every object, so a key missing from one entry never inherits
                // the value of the entry before it.
                byte[] icon = null;
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("packageName".equals(name)) {
                        packageName = reader.nextString();
                    } else if ("shortLabel".equals(name)) {
                        label = reader.nextString();
                    } else if ("icon".equals(name)) {
                        // Base64.DEFAULT also accepts the unwrapped NO_WRAP text that
                        // AppShortcutsExtractor writes.
                        icon = Base64.decode(reader.nextString(), Base64.DEFAULT);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                shortcuts.add(new ApplicationShortcut(packageName, label,
                        icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length)));
                // Progress is the number of entries read against the announced count, e.g. 4 of
                // 10; it exceeds the total if the file holds more entries.
                progress.categoryProgress(category, new ProgressInfo(shortcuts.size(), categoryInfo.getCategoryCount()));
            }
            reader.endArray();
        } catch (Exception e) {
            mLog.e(TAG, "app shortcuts file unreadable", e);
            progress.categoryError(category, e);
        }
        return shortcuts;
    }
}

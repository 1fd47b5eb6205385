/*
 * Builds a JSON list of launchable apps that are neither system apps nor this app, rendering each
 * icon as a PNG, and writes the list to a file, reporting progress and completion under
 * application_shortcuts.sync. extract queries the package manager, filters and encodes the entries
 * one by one through toPng, then writes the whole array in one call. Any failure reports an error
 * and yields zero.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.util.Log;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Lists the user-installed apps of the launcher, so that the target can offer a shortcut to each
 * app it lacks: a JSON array of {"packageName", "shortLabel", "icon" (base64 PNG)}.
 */
public class AppShortcutsExtractor {

    private static final String TAG = "AppShortcutsExtractor";
    private final Context mContext;
    private final Log mLog;

    public AppShortcutsExtractor(Context context, Log log) {
        mContext = context;
        mLog = log;
    }

    /** The icon as base64 PNG. */
    private static String toPng(Drawable icon) {
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1 pixel;
        // createBitmap would reject a size of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // The bounds must match the bitmap before drawing; otherwise the drawable paints into its
        // old or empty bounds.
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line, so no newlines appear inside the JSON string.
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /** Writes the list into file and returns how many apps it holds. */
    public int extract(File file, ContentProgress progress) {
        PackageManager pm = mContext.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(launcher, 0);
        JSONArray shortcuts = new JSONArray();
        try {
            for (ResolveInfo info : activities) {
                ApplicationInfo app = info.activityInfo.applicationInfo;
                // Keeps only apps without FLAG_SYSTEM and skips this app itself; an app with
                // several launcher activities yields one entry per activity.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(mContext.getPackageName())) {
                    shortcuts.put(new JSONObject().put("packageName", app.packageName)
                            .put("shortLabel", String.valueOf(info.loadLabel(pm))).put("icon", toPng(info.loadIcon(pm))));
                }
                // Progress counts the kept shortcuts against all launcher activities, so it can
                // end below the total, e.g. 3 of 5 when two activities belong to system apps.
                progress.progress(new ProgressInfo(shortcuts.length(), activities.size()));
            }
            FileUtils.writeStringToFile(file, shortcuts.toString(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            mLog.e(TAG, "cannot write %s", file, e);
            progress.error(e);
            // Returns 0 after reporting the error, even when some entries were already built, and
            // complete is not called on this path.
            return 0;
        }
        progress.complete("application_shortcuts.sync", shortcuts.length());
        return shortcuts.length();
    }
}

package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.util.Log;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Lists the user-installed apps of the launcher, so that the target can offer a shortcut to each
 * app it lacks: a JSON array of {"packageName", "name"}.
 */
public class AppShortcutsExtractor {

    private static final String TAG = "AppShortcutsExtractor";
    private final Context mContext;
    private final Log mLog;

    public AppShortcutsExtractor(Context context, Log log) {
        mContext = context;
        mLog = log;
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
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(mContext.getPackageName())) {
                    shortcuts.put(new JSONObject().put("packageName", app.packageName)
                            .put("name", String.valueOf(info.loadLabel(pm))));
                }
                progress.progress(new ProgressInfo(shortcuts.length(), activities.size()));
            }
            FileUtils.writeStringToFile(file, shortcuts.toString(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            mLog.e(TAG, "cannot write %s", file, e);
            progress.error(e);
            return 0;
        }
        progress.complete("application_shortcuts.sync", shortcuts.length());
        return shortcuts.length();
    }
}

/*
 * Reads the app's package name and integer version code from the injected Context. The version
 * lookup asks the PackageManager about this same package, and 0 is returned if that lookup throws
 * NameNotFoundException.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PackageNameHelper {

    private final Context mContext;


    @Inject
    public PackageNameHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Get package name.
     */
    public String getPackageName() {
        return this.mContext.getPackageName();
    }

    public int getAppVersion() {
        int appVersion = 0;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // versionCode is the integer build number, not the display version string.
            appVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            // version stays 0
        }
        return appVersion;
    }
}

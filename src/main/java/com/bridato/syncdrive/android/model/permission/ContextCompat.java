/*
 * Checks against this process's own pid and uid and returns PackageManager.PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
package com.bridato.syncdrive.android.model.permission;

import android.content.Context;
import android.os.Process;

/**
 * Answers whether this process holds a permission, on every API level.
 */
public class ContextCompat {

    public int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

/*
 * Holds no state and offers no methods; the constructor accepts Resources but keeps no reference
 * to it.
 */
package com.bridato.syncdrive.android.model.permission;

import android.content.res.Resources;

/**
 * Handed to PermissionManager by the module; callers build their requests with
 * PermissionRequest.Builder.
 */
public class PermissionRequestFactory {

    public PermissionRequestFactory(Resources resources) {
    }
}

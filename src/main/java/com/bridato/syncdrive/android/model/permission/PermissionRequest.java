/*
 * Gathers permission names in a Builder, then build() copies them, with the request code, into a
 * PermissionRequest whose fields never change afterwards.
 */
package com.bridato.syncdrive.android.model.permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The permissions to ask for together, and the request code their result comes back with.
 */
public class PermissionRequest {

    private final int mRequestCode;
    private final String[] mPermissions;

    private PermissionRequest(int requestCode, String[] permissions) {
        mRequestCode = requestCode;
        mPermissions = permissions;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public static class Builder {

        private final int mRequestCode;
        private final List<String> mPermissions = new ArrayList<>();

        public Builder(int requestCode) {
            mRequestCode = requestCode;
        }

        public Builder addPermissions(String... permissions) {
            // Appends in call order and keeps duplicates. Each call adds to the list, so
            // permissions can be gathered over several calls before build().
            Collections.addAll(mPermissions, permissions);
            return this;
        }

        public PermissionRequest build() {
            // The array is a snapshot: permissions added after build() do not reach requests
            // already built. With nothing added, the array is empty.
            return new PermissionRequest(mRequestCode, mPermissions.toArray(new String[0]));
        }
    }
}

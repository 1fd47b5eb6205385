/*
 * Each method forwards unchanged to the same-named static android.os.Environment call; the File
 * overload reports the state of the storage volume that holds that path.
 */
package com.minonia.storage.util;

import java.io.File;

/**
 * Instance access to android.os.Environment, so storage code can be handed one.
 */
public class Environment {

    public File getExternalStorageDirectory() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    public String getExternalStorageState() {
        return android.os.Environment.getExternalStorageState();
    }

    public String getExternalStorageState(File path) {
        return android.os.Environment.getExternalStorageState(path);
    }
}

/*
 * Compile-time constants: the application's log tag and a debug switch that is off.
 */
package com.vallevel.app;

/**
 * Global settings of the sync client: the log tag and whether debug logging is on.
 */
public final class CoreConfig {

    public static final boolean DEBUG = false;

    public static final String TAG_APP = "SyncClient";

    private CoreConfig() {
    }
}

/*
 * Adapts the p2p ILogging interface to the app's Log, sending every message under the fixed tag
 * DCLogging. Info and debug calls map to Log.i and Log.d. Message-only and exception-only error
 * calls map to Log.e.
 */
package com.bridato.syncdrive.android.model.dc;

import com.minonia.p2p.common.ILogging;
import com.minonia.util.Log;

public class DCLogging implements ILogging {

    static final String TAG = "DCLogging";
    private Log mLog;

    public DCLogging(Log log) {
        mLog = log;
    }

    @Override
    public void logInfo(String msg) {
        mLog.i(TAG, msg);

    }

    @Override
    public void logDebug(String msg) {
        mLog.d(TAG, msg);
    }

    @Override
    public void logError(String msg) {
        mLog.e(TAG, msg);
    }

    @Override
    public void logError(Exception e) {
        mLog.e(TAG, "", e);
    }

    @Override
    public void logError(String s, Exception e) {
        mLog.i(TAG, s, e);
    }
}

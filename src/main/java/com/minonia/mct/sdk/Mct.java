package com.minonia.mct.sdk;

import android.content.Context;

import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The transfer SDK's entry point, one per process. init gives it the application context and
 * log; the source scan then runs through it.
 */
public class Mct {

    private static final Mct INSTANCE = new Mct();

    /** Scan state by category; a category not being scanned is 0. */
    private final Map<String, Integer> mCategoryScanning = new ConcurrentHashMap<>();
    private final Map<String, RemoteStorageManager> mRemoteStorageManagers = new ConcurrentHashMap<>();
    private Context mContext;
    private Log mLog;
    private MctMessagesUtil mMessagesUtil;

    public static Mct getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, Log log) {
        mContext = context.getApplicationContext();
        mLog = log;
        mMessagesUtil = new MctMessagesUtil(mContext, log);
    }

    /** Null until init. */
    public Log getLog() {
        return mLog;
    }

    public MctMessagesUtil getMctMessageUtil() {
        return mMessagesUtil;
    }

    /** The remote storage managers by tag ("p2p"). */
    public Map<String, RemoteStorageManager> getRemoteStorageManagers() {
        return mRemoteStorageManagers;
    }

    public int isCategoryScanning(String category) {
        Integer state = mCategoryScanning.get(category);
        return state == null ? 0 : state;
    }
}

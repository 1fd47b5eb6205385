/*
 * Runs as a WorkManager task that asks the shared InstrumentationManager to send its collected
 * events right away. The logger and the manager live in static fields, so initWorker must be
 * called before the work executes, and doWork reads them again on each run.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.util.Log;

public class DataCollectionWorker extends Worker {

    private static final String TAG = "DataCollectionWorker";

    protected static Log mLog;
    protected static InstrumentationManager mInstrumentationManager;

    public DataCollectionWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Keeps the dependencies in static fields because the worker is built with only a context and
     * work parameters, so it cannot receive them through its constructor.
     */
    public static void initWorker(Log log, InstrumentationManager instrumentationManager) {
        mLog = log;
        mInstrumentationManager = instrumentationManager;
    }

    /**
     * Returns success once the force-send flag is set, and also when no manager was registered.
     * Any Throwable is logged and turned into retry, so WorkManager schedules the work again.
     */
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            mLog.d(TAG, "initiate WorkRequest for DC upload: push IM");
            // Instrumentation: send collected events immediately
            if (mInstrumentationManager != null) {
                mInstrumentationManager.setForceSendEvents(true);
            }
            mLog.d(TAG, "WorkRequest, return SUCCESS");
            return ListenableWorker.Result.success();
        } catch (Throwable t) {
            mLog.d(TAG, "return RETRY, except: ", t);
            return ListenableWorker.Result.retry();
        }
    }

}

/*
 * Runs mRunnable on the shared AsyncTask thread pool and then mPostRunnable through AsyncTask's
 * result handler, by wrapping both in a one-shot AsyncTaskWorker. Creating that worker and calling
 * execute on it are both sent to the UI thread, through the Activity if one was given and
 * otherwise through the Handler. Since the constructor sends creation before start() sends execute
 * to the same queue, mAsyncTask is set by the time execute runs.
 */
package com.bridato.syncdrive.android.model.util;

import android.app.Activity;
import android.os.Handler;

import com.minonia.util.Log;

/**
 * Runs a @runnable@ on a worker thread, but runs the @postRunnable@ on the UI thread.
 */
public class AsyncTaskWrapper {

    private final Log mLog;
    private final Activity mActivity;
    private final Handler mHandler;
    private final Runnable mRunnable;
    private final Runnable mPostRunnable;

    private AsyncTaskWorker mAsyncTask;

    public AsyncTaskWrapper(final Log log, final Activity activity, final Runnable runnable,
            final Runnable postRunnable) {
        this(log, activity, null, runnable, postRunnable);
    }

    public AsyncTaskWrapper(final Log log, final Handler handler, final Runnable runnable,
            final Runnable postRunnable) {
        // A null handler here, like a null activity in the other constructor, leaves both targets
        // null, so the worker is never created or started.
        this(log, null, handler, runnable, postRunnable);
    }

    private AsyncTaskWrapper(final Log log, final Activity activity, final Handler handler,
            final Runnable runnable, final Runnable postRunnable) {
        mLog = log;
        mActivity = activity;
        mHandler = handler;
        mRunnable = runnable;
        mPostRunnable = postRunnable;
        createAsyncTask();
    }

    private void createAsyncTask() {
        final Runnable createRunnable = new Runnable() {
            @Override
            public void run() {
                mAsyncTask = new AsyncTaskWorker(mLog);
            }
        };
        if (mActivity != null) {
            mActivity.runOnUiThread(createRunnable);
        } else if (mHandler != null) {
            mHandler.post(createRunnable);
        }
    }

    public void start() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // execute only accepts a PENDING task, so calling start() a second time makes this
                // throw IllegalStateException on the UI thread.
                mAsyncTask.execute();
            }
        };
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        } else if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    private class AsyncTaskWorker extends AsyncTask<Void, Void, Void> {

        public AsyncTaskWorker(final Log log) {
            super(log);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            if (mRunnable != null) {
                // If this throws, AsyncTask's future rethrows it as a RuntimeException and no
                // result message is sent, so mPostRunnable does not run.
                mRunnable.run();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            if (mPostRunnable != null) {
                mPostRunnable.run();
            }
        }
    }
}

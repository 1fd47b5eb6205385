/*
 * Runs remote-access requests against the NAB service on background tasks and keeps the last set
 * of activity periods on disk. Public calls build a parameter map and start a
 * WsgRemoteServiceAsyncTask, which sends the action through the proxy's remote-access API and
 * later receives the answer in onEnd. When the result reports an expired token, onEnd refreshes
 * the token and repeats the command. Otherwise it stores activity data for REFRESH_ACTIVITY,
 * passes success or failure to the caller's handler, and disconnects afterwards. The activity map
 * is read from a private file at construction or on first lookup, and is written back whenever it
 * changes.
 */
package com.minonia.syncdrive.android.nab;

import android.content.Context;

import com.bridato.syncdrive.android.model.nab.NabResultHandler;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.syncdrive.android.nab.api.ENabActivityPeriod;
import com.minonia.syncdrive.android.nab.api.INabActivityPeriod;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class NabRemoteAccess {

    private final static String TAG = NabRemoteAccess.class.getSimpleName();
    private static final String ACTIVITIES_STORE_FILE = "ACTIVITIES_STORE_FILE";
    private final static String PARAM_TOKEN = "token";

    private final Context mContext;
    private final Log mLog;
    private final NabManager mNabManager;
    /**
     * Activity data keyed by period; stays null until the file is read or a REFRESH_ACTIVITY
     * result arrives, which is why getActivity retries the load.
     */
    private Map<ENabActivityPeriod, INabActivityPeriod> mListINabActivityPeriod;

    /**
     * Shared by every task of this instance: counts consecutive expired-token results and is reset
     * to 0 by any other result or once the retry limit is passed.
     */
    private int mRefreshTokenRetryCount = 0;

    public NabRemoteAccess(Context context, Log log, NabManager nabManager) {
        mContext = context;
        mLog = log;
        mNabManager = nabManager;
        // An I/O error here is only logged, leaving the map null so that getActivity can try again
        // later.
        try {
            loadActivities();
        } catch (IOException e) {
            mLog.e(TAG, "NabRemoteAccess loadActivities ", e);
        }
    }

    public void clear() {
        // With no map loaded, nothing is cleared and the stored file is left as it is; otherwise
        // the emptied map overwrites the file.
        if (mListINabActivityPeriod != null) {
            mListINabActivityPeriod.clear();
            try {
                saveOperations();
            } catch (IOException e) {
                mLog.e(TAG, "clear - saveOperations failed", e);
            }
        }
    }

    public void close() {
    }

    public void setPushToken(String token, NabResultHandler resultHandler) throws NabException {
        mLog.d(TAG, "setPushToken");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(PARAM_TOKEN, token);
        makeServiceCall(NabActions.SET_PUSH_TOKEN, params, resultHandler);
    }

    public void retrieveRemoteAccounts(NabResultHandler resultHandler) throws NabException {
        mLog.d(TAG, "retrieveRemoteAccounts");
        makeServiceCall(NabActions.GET_REMOTE_ACCOUNTS, null, resultHandler);
    }

    public INabActivityPeriod getActivity(ENabActivityPeriod period) {
        mLog.d(TAG, "getActivity : " + period);

        // A lazy reload covers a failed or skipped load in the constructor; it still leaves the
        // map null if the file does not exist.
        if (mListINabActivityPeriod == null) {
            try {
                loadActivities();
            } catch (IOException e) {
                mLog.e(TAG, "getActivity : loadActivities failed", e);
            }
        }
        // Returns null both when nothing is loaded and when the period has no entry.
        if (mListINabActivityPeriod != null && mListINabActivityPeriod.containsKey(period)) {
            return mListINabActivityPeriod.get(period);
        }
        return null;
    }

    public void refreshActivity(NabResultHandler resultHandler) {
        mLog.d(TAG, "refreshActivity : ");
        makeServiceCall(NabActions.REFRESH_ACTIVITY, null, resultHandler);
    }

    protected void refreshActivity() {
        mLog.d(TAG, "refreshActivity protected: ");
        makeServiceCall(NabActions.REFRESH_ACTIVITY);
    }

    public void makeServiceCall(NabActions action, Map<String, Object> params,
            NabResultHandler resultHandler) {
        mLog.d(TAG, "makeServiceCall : " + action);
        // Returns at once; the outcome reaches resultHandler later, from onEnd or from the failure
        // path in doInBackground.
        new WsgRemoteServiceAsyncTask(action, params, resultHandler).execute();
    }

    private void makeServiceCall(NabActions action) {
        mLog.d(TAG, "makeServiceCall : " + action);
        new WsgRemoteServiceAsyncTask(action, null, null).execute();
    }

    private class WsgRemoteServiceAsyncTask extends WsgServiceAsyncTask {
        public WsgRemoteServiceAsyncTask(NabActions action, Map<String, Object> params,
                NabResultHandler resultHandler) {
            super(mLog, action, params, resultHandler, mNabManager);
        }

        @Override
        protected OperationResult doInBackground() {
            // A non-null result from the inherited initTaskInBackground is returned without
            // sending anything; only null lets the action go out.
            OperationResult result = initTaskInBackground(true);

            if (result == null) {
                try {
                    // The task itself is passed as the observer, so the service's answer arrives
                    // in onEnd below; actions not listed fall to default and send nothing.
                    switch (mAction) {
                    case GET_REMOTE_ACCOUNTS:
                        mNabProxy.getRemoteAccess().getRemoteAccounts(WsgRemoteServiceAsyncTask.this);
                        break;
                    case SET_PUSH_TOKEN:
                        // SET_PUSH_TOKEN needs mParams to hold the token under PARAM_TOKEN, as
                        // setPushToken puts it there.
                        mNabProxy.getRemoteAccess().setPushToken(
                                (String) mParams.get(PARAM_TOKEN), WsgRemoteServiceAsyncTask.this);
                        break;
                    case REFRESH_ACTIVITY:
                        mNabProxy.getRemoteAccess().refreshActivity(WsgRemoteServiceAsyncTask.this);
                        break;
                    default:
                        break;
                    }
                } catch (NabException e) {
                    // This covers both a proxy that did not connect in time and a call that
                    // throws; the caller's handler is told directly.
                    mLog.e(TAG, "Operation Result Code " + e.getErrorCode(), e);
                    if (hasResultHandler()) {
                        onNabCallFail(e);
                    }
                }
            }

            return result;
        }

        @Override
        public void onEnd(OperationResult result) {
            mLog.d(TAG, "onEnd : " + mAction);
            try {
                // A null result skips all handling, but the finally block still disconnects.
                if (result != null) {
                    try {
                        mLog.d(TAG, "onEnd - Operation Result Code " + result.getCode());
                        // 7: authentication token expired
                        if (result.getCode() == 7) {
                            mLog.d(TAG, "RESULT_TOKEN_EXPIRED " + mRefreshTokenRetryCount);
                            // Example: three expired-token results in a row take the counter to 1,
                            // 2 and 3, and each triggers a refresh; a fourth makes it 4, resets it
                            // to 0 and fails the request with the result code.
                            mRefreshTokenRetryCount++;
                            if (mRefreshTokenRetryCount <= 3) {
                                // Without a caller handler, the refresh is requested with a null
                                // handler, so the token is renewed but the command is not
                                // repeated.
                                NabResultHandler tempResultHandler = null;
                                if (hasResultHandler()) {
                                    final NabResultHandler resultHandler = getResultHandler();
                                    tempResultHandler = new NabResultHandler() {
                                        @Override
                                        public void onNabCallSuccess(NabActions action,
                                                Map<String, Object> values) {
                                            mLog.d(TAG, "onEnd - onNabCallSuccess - Token refreshed" +
                                                    ", we redo the command : " + mAction);
                                            // The repeat is a fresh task with the same action,
                                            // parameters and original handler; if it also gets an
                                            // expired token, the shared counter keeps climbing,
                                            // which bounds the retries.
                                            makeServiceCall(mAction, mParams, resultHandler);
                                        }

                                        @Override
                                        public void onNabCallFail(NabException e) {
                                            mLog.d(TAG, "onEnd - onNabCallFail -Token refresh failed " +
                                                    "for " + mAction);
                                            // The refresh failure goes to the original handler,
                                            // not to the wrapper.
                                            WsgRemoteServiceAsyncTask.this.onNabCallFail(resultHandler, e);
                                        }
                                    };
                                }
                                mNabManager.getNewAuthenticationToken(mParams, tempResultHandler, false);
                            } else {
                                mRefreshTokenRetryCount = 0;
                                mLog.d(TAG, "onEnd - Operation nb of token retries reached");
                                if (hasResultHandler()) {
                                    onNabCallFail(new NabException(result.getCode()));
                                }
                            }
                        } else {
                            // Any result other than an expired token ends the retry sequence.
                            mRefreshTokenRetryCount = 0;
                            if (hasResultHandler()) {
                                // When hasResultHandler is false, such results are dropped,
                                // including activity data, which is then neither stored nor saved.
                                switch (mAction) {
                                case REFRESH_ACTIVITY:
                                    if (result.getCode() == 0
                                            && result.getData() != null) {
                                        // The data becomes the new activity map and is also passed
                                        // to the handler as values; a ClassCastException from
                                        // either cast is caught below and only logged, so the
                                        // handler then hears nothing.
                                        mListINabActivityPeriod = (Map<ENabActivityPeriod, INabActivityPeriod>) result
                                                .getData();
                                        try {
                                            saveOperations();
                                        } catch (IOException e) {
                                            // A save failure is only logged; the handler is still
                                            // told of success.
                                            mLog.e(TAG, "onEnd - Operation Result serialization " +
                                                    "failed", e);
                                        }
                                        onNabCallSuccess(mAction, (HashMap<String, Object>) result
                                                .getData());
                                    } else {
                                        onNabCallFail(new NabException(result.getCode()));
                                    }
                                    break;
                                default:
                                    // Other actions report the result's extras on code 0, and wrap
                                    // any other code in a NabException.
                                    if (result.getCode() == 0) {
                                        onNabCallSuccess(mAction, result.getExtras());
                                    } else {
                                        onNabCallFail(new NabException(result.getCode()));
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        mLog.e(TAG, "onEnd - Exception:", e);
                    }
                }
            } finally {
                // Every task ends by disconnecting, whatever the result, including the
                // expired-token path and any exception above.
                disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void loadActivities() throws IOException {
        // No context means nothing is read; a missing file leaves the current map unchanged.
        if (mContext == null) {
            mLog.e(TAG, "loadActivities mContext invalid");
            return;
        }
        File file = mContext.getFileStreamPath(ACTIVITIES_STORE_FILE);
        if (file == null || !file.exists()) {
            return;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = mContext.openFileInput(ACTIVITIES_STORE_FILE);
            ois = new ObjectInputStream(fis);
            mListINabActivityPeriod = (Map<ENabActivityPeriod, INabActivityPeriod>) ois
                    .readObject();
        } catch (ClassNotFoundException e) {
            mLog.e(TAG, "loadActivities ClassNotFoundException ", e);
        } catch (ClassCastException ce) {
            mLog.e(TAG, "loadActivities ClassCastException", ce);
        } finally {
            if (ois != null) {
                ois.close();
            }
            if (fis != null) {
                fis.close();
            }
        }

    }

    private void saveOperations() throws IOException {
        if (mContext == null) {
            mLog.e(TAG, "saveOperations mContext invalid");
            return;
        }

        // MODE_PRIVATE output replaces the whole file, so each save writes the complete current
        // map, including an empty one after clear.
        File file = mContext.getFileStreamPath(ACTIVITIES_STORE_FILE);
        if (file == null) {
            mLog.d(TAG, "saveOperations - file is null");
            return;
        }

        if (!file.exists()) {
            file.createNewFile();
        }

        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(mContext.openFileOutput(ACTIVITIES_STORE_FILE,
                    Context.MODE_PRIVATE));
            oos.reset();
            // The map and its values must be serializable for this write to succeed.
            oos.writeObject(mListINabActivityPeriod);
        } finally {
            if (oos != null) {
                oos.close();
            }
        }
    }
}

/*
 * Coordinates login, logout, push-token registration, incoming push handling and token renewal
 * against a separate service reached through proxies. Nearly every operation follows the same
 * cycle: build a fresh proxy from the service factory, connect it through tryToConnect, call the
 * service with an observer, often block on that observer's monitor until its callback fires or a
 * timeout elapses, then disconnect. Login state lives in shared fields (whether authentication
 * succeeded, whether login ran, and the last URL, auth token and push token). doAuth reads them to
 * skip a second login, and push registration reads them to wait until after login.
 */
package com.minonia.syncdrive.android.nab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.nab.NabResultHandler;
import com.bridato.syncdrive.android.model.nab.NabResultHandlerEx;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.auth.AuthModelException;
import com.minonia.auth.AuthenticationManager;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.NabExternalBattery;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class send asynchronous Operation to the service Nab
 */
@SuppressLint("UseSparseArrays")
@Singleton
public class NabManager {
    private final static String TAG = NabManager.class.getSimpleName();

    /**
     * Builds the executor and result launcher every time, but builds the sync and remote-access
     * helpers only when a service factory is present; with a null factory the getters return null
     * and newNabProxy yields no proxy, so proxy-based calls return early.
     */
    @Inject
    public NabManager(final Context context, final Log log, final NabServiceFactory nabServiceFactory,
            final AuthenticationManager authenticationManager,
            final NabExternalBattery nabExternalBattery, final INabParameter nabParameter) {
        mContext = context;
        mLog = log;
        mNabServiceFactory = nabServiceFactory;
        mAuthListener = new ArrayList<AuthListener>();
        mAuthenticationManager = authenticationManager;
        mNabParameter = nabParameter;

        // One core thread, at most three, extra threads retired after five idle seconds, and a
        // 20-slot queue: a second task queues, extra threads start only once 20 are queued, so
        // with none finishing the 24th submission is rejected.
        mExecutor = new ThreadPoolExecutor(
                1, 3, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20));
        mResultLauncher = new NabResultLauncher();
        if (mNabServiceFactory != null) {
            this.mNabSyncManager = new NabSyncManager(mContext, mLog, this, nabExternalBattery,
                    mNabParameter);
            this.mNabRemoteAccess = new NabRemoteAccess(mContext, mLog, this);
        }
    }

    /**
     * Millisecond timeouts for the blocking waits on observer monitors: ten seconds to connect,
     * thirty for login, ten for logout.
     */
    public static final int SERVICE_CONNECTION_TIMEOUT = 10000;

    public static final int SERVICE_LOGIN_TIMEOUT = 30000;

    private static final int SERVICE_LOGOUT_TIMEOUT = 10000;

    private final Context mContext;

    private final Log mLog;

    /**
     * Last push token received; onNewGcmRegistrationId compares against it to skip repeats, and
     * doAuth sends it with every login request.
     */
    private String mPushToken = null;

    private String mNabUrl = null;

    /**
     * Token of the last completed login, or the refreshed token after doAutoAuth; it keeps its old
     * value when the refresh throws.
     */
    private String mAuthToken = null;

    /**
     * Set once doAuth finishes waiting, whatever the login outcome; cleared again by resetApp and
     * resetAuth.
     */
    private boolean mLoginCalled;

    /**
     * Written inside the login observer's callback, which may run on another thread; true only
     * after a result with code 0.
     */
    private boolean mAuthOk;

    /**
     * True when a non-empty push token arrived before authentication succeeded, so doAuth sends it
     * right after login.
     */
    private boolean mGcmRegistrationAfterLogin;

    private final NabServiceFactory mNabServiceFactory;

    private NabSyncManager mNabSyncManager;

    private NabRemoteAccess mNabRemoteAccess;

    private AuthenticationManager mAuthenticationManager;

    private ThreadPoolExecutor mExecutor;

    private NabResultLauncher mResultLauncher;

    private INabParameter mNabParameter;

    /**
     * One-shot observers: notifyAuthListener calls each one and then empties the list, so a
     * listener must register again for the next attempt.
     */
    private List<AuthListener> mAuthListener;

    protected static final int NB_RETRY_TOKEN_REFRESH = 3;

    /**
     * Observer notified when an authentication attempt ends
     */
    public interface AuthListener {

        void onAuthFinished();

    }

    /**
     * Runnable tagged with the NAB action it performs
     */
    public interface WsgRunnable extends Runnable {

        /**
         * Lets execute list the actions still queued when a submission is rejected.
         */
        NabActions getAction();

    }

    /**
     * This method is used to run NAB related operation into a background thread. When the
     * executor rejects the request, the result handler is notified with the failure.
     *
     * @param runnable
     *        runnable
     * @param resultHandler
     *        resultHandler
     */
    public void execute(final WsgRunnable runnable, final NabResultHandler resultHandler) {
        mLog.d(TAG, "execute Runnable");
        try {
            // Rejection happens when all three threads are busy and the queue is full; the task
            // then never runs and only the handler hears of it.
            mExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            BlockingQueue<Runnable> queue = mExecutor.getQueue();
            StringBuilder wsgCallList = new StringBuilder();
            boolean bFirst = true;
            // Builds a dash-separated list of the action ordinals of queued tagged tasks, e.g.
            // queued actions with ordinals 4, 4 and 7 give "4-4-7"; untagged tasks are skipped.
            for (Runnable current : queue) {
                if (current instanceof WsgRunnable) {
                    if (bFirst) {
                        bFirst = false;
                    } else {
                        wsgCallList.append('-');
                    }
                    wsgCallList.append(((WsgRunnable) current).getAction().ordinal());
                }
            }
            mLog.e(TAG, "execute, " + mAuthOk + ", " + mLoginCalled + ", " + wsgCallList
                    .toString(), e);
            if (resultHandler != null) {
                // The failure goes to the handler through the result launcher, wrapping the
                // original rejection.
                mResultLauncher.sendResult(resultHandler, new NabException(e));
            }
        } catch (Exception e) {
            mLog.e(TAG, "execute, " + mAuthOk + ", " + mLoginCalled, e);
            if (resultHandler != null) {
                mResultLauncher.sendResult(resultHandler, new NabException(e));
            }
        }
    }

    /**
     * This method is used to access the launcher thread where callback are notified
     *
     * @return NabResultLauncher.
     */
    public NabResultLauncher getResultLauncher() {
        return mResultLauncher;
    }

    /**
     * This method creates a new proxy to the NAB service
     *
     * @return NabProxy instance, or null when no service factory is available
     */
    public NabProxy newNabProxy() {
        // Each call makes a separate proxy over a new service instance; the caller must connect it
        // and later disconnect it.
        if (mNabServiceFactory != null) {
            return new NabProxy(mContext, mLog, mNabServiceFactory.newNabService());
        }
        return null;
    }

    /**
     * This method is used to register an observer to be notified after an Auth operation
     *
     * @param listener
     *        listener
     */
    public void registerListener(final AuthListener listener) {
        // Duplicate registrations are ignored, so a listener runs at most once per notification.
        if (!mAuthListener.contains(listener)) {
            mAuthListener.add(listener);
        }
    }

    /**
     * This method is used to unregister an observer
     *
     * @param listener
     *        listener
     */
    public void unregisterListener(final AuthListener listener) {
        mAuthListener.remove(listener);
    }

    /**
     * This method only logs the connect request
     */
    public synchronized void connect() {
        mLog.d(TAG, "connect");
    }

    /**
     * This method is used to launch the SIM import
     *
     * @param map
     *        map
     * @param resultHandler
     *        resultHandler
     * @exception NabException
     *            NabException
     */
    public void importSim(final Map<String, Object> map, final NabResultHandlerEx resultHandler)
            throws NabException {

        // A new import helper is made on every call; a NabException from the import is logged and
        // not passed on to the caller.
        NabImportManager nabImportManager = new NabImportManager(mContext, mLog, this);
        try {
            nabImportManager.importSim(map, resultHandler);
        } catch (NabException exception) {
            mLog.e(TAG, "NabException " + exception.getErrorCode(), exception);
        }
    }

    /**
     * This method is used to access synchronization part
     *
     * @return NabSyncManager
     */
    public NabSyncManager getSyncManager() {
        return mNabSyncManager;
    }

    /**
     * This method is used to access remote access part
     *
     * @return NabRemoteAccess
     */
    public NabRemoteAccess getRemoteAccess() {
        return mNabRemoteAccess;
    }

    /**
     * This method tells whether a login has been called
     *
     * @return boolean
     */
    public boolean isLoginCalled() {
        return mLoginCalled;
    }

    /**
     * This method is used to view the state of connection
     *
     * @return boolean
     */
    public boolean isAuthOk() {
        return mAuthOk;
    }

    /**
     * this method is used to update new Gcm
     *
     * @param pushToken
     *        pushToken
     */
    public void onNewGcmRegistrationId(final String pushToken) {

        mLog.d(TAG, "onNewGcmRegistrationId : new value " + pushToken + " cached token " +
                mPushToken);

        // TextUtils.equals treats two nulls as equal, so a repeated token, or null twice, does
        // nothing.
        if (TextUtils.equals(mPushToken, pushToken)) {
            mLog.d(TAG, "onNewGcmRegistrationId : The same token has been aleady pushed");
            return;
        }

        mPushToken = pushToken;
        onNewGcmRegistrationId();
    }

    /**
     * this method is used to update new Gcm
     */
    private void onNewGcmRegistrationId() {
        mLog.d(TAG, "onNewGcmRegistrationId with " + mPushToken);
        // The deferral flag ends true only when not yet authenticated and the token is non-empty;
        // an empty token before login is stored but nothing is sent later.
        mGcmRegistrationAfterLogin = false;
        if (!mAuthOk) {
            mLog.d(TAG, "onNewGcmRegistrationId : will be done during doAuth");
            if (!TextUtils.isEmpty(mPushToken)) {
                mGcmRegistrationAfterLogin = true;
            }
        } else {
            try {
                final NabProxy nabProxy = newNabProxy();
                if (nabProxy == null) {
                    mLog.d(TAG, "onNewGcmRegistrationId, no service nab");
                    return;
                }

                // tryToConnect throws NabException when the proxy cannot connect in time; that
                // exception lands in the catch below and skips setPushToken.
                tryToConnect(nabProxy);

                // Both outcomes disconnect the proxy, so it stays connected until the push-token
                // call reports back.
                final NabResultHandler resultHandler = new NabResultHandler() {
                    @Override
                    public void onNabCallSuccess(final NabActions nabAction,
                            final Map<String, Object> map) {
                        nabProxy.disconnect();
                    }

                    @Override
                    public void onNabCallFail(final NabException exception) {
                        nabProxy.disconnect();
                    }
                };

                mLog.d(TAG, "onNewGcmRegistrationId : calling setPushToken");
                // Reaching here means a factory exists, because the proxy was non-null, so the
                // remote-access helper built with it exists as well.
                mNabRemoteAccess.setPushToken(mPushToken, resultHandler);
            } catch (NabException exception) {
                mLog.e(TAG, "onNewGcmRegistrationId : exception " + exception);
            }
        }
    }

    /**
     * this method is used to update new Gcm push
     *
     * @param bundle
     *        bundle
     */
    public void onNewGcmPushReceived(final Bundle bundle) {
        mLog.d(TAG, "onNewGcmPushReceived");

        if (bundle == null) {
            mLog.e(TAG, "onNewGcmPushReceived invalid parameter");
            return;
        }

        try {
            final NabProxy nabProxy = newNabProxy();
            if (nabProxy == null) {
                mLog.d(TAG, "onNewGcmPushReceived, no service nab");
                return;
            }

            tryToConnect(nabProxy);

            final IOperationObserver operObserver = new IOperationObserver() {
                @Override
                public void onEnd(final OperationResult result) {
                    // A refresh happens only for a result with code 0 whose data is 1, and only
                    // when auto sync is on; any other result just disconnects.
                    if ((result != null) && (result.getCode() == 0) && (result.getData() != null)) {
                        final int refresh = ((Integer) result.getData()).intValue();
                        if (refresh == 1) {
                            try {
                                if (mNabSyncManager.isAutoSyncEnabled()) {
                                    // Sync is marked active before state is refreshed over the
                                    // same still-connected proxy.
                                    mNabSyncManager.setSyncState(true);
                                    mNabSyncManager.refreshState(nabProxy);
                                }
                            } catch (NabException exception) {
                                mLog.e(TAG, "onNewGcmPushReceived - onEnd : exception " + exception);
                            }
                        }
                    }
                    // Disconnect runs for every result, null and failed ones included, and only
                    // after any refresh attempt.
                    nabProxy.disconnect();
                }
            };

            nabProxy.getPushNotification().onPushNotificationReceived(bundle, operObserver);
        } catch (NabException exception) {
            mLog.e(TAG, "onNewGcmPushReceived : exception " + exception);
        }
    }

    /**
     * this method is used to authenticate
     *
     * @exception NabException
     *            NabException
     */
    private void doAutoAuth() throws NabException {
        String accessToken = mAuthenticationManager.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            mAuthenticationManager.addExpiredAccessToken(accessToken);
        }
        // A failed refresh is only logged and leaves mAuthToken at its previous value, so doAuth
        // may log in with the old token or return early if that token was empty.
        try {
            mAuthToken = mAuthenticationManager.refreshAccessToken();
        } catch (AuthModelException exception) {
            mLog.e(TAG, "renewAuthenticationToken exception" + exception);
        }
        // Reuses the URL of the last doAuth and skips the activity refresh; if no login has run
        // yet the URL is null and doAuth returns without logging in.
        doAuth(mNabUrl, mAuthToken, false);
    }

    /**
     * this method is used to authentificate
     *
     * @param nabUrl
     *        nabUrl
     * @throws NabException
     *         NabException
     */
    public void doAuth(final String nabUrl) throws NabException {
        // Uses the current access token as it is and asks for an activity refresh after login.
        doAuth(nabUrl, mAuthenticationManager.getAccessToken(), true);
    }

    /**
     * this method is used to launch the synchronization
     *
     * @param map
     *        map
     * @param callback
     *        callback
     * @throws NabException
     *         NabException
     */
    public void synchronize(final Map<String, Object> map, final NabResultHandler callback)
            throws NabException {
        mLog.d(TAG, "synchronize");

        // Logs in first with the map's sync-server-url entry; if already authenticated, or if the
        // URL or token is missing, doAuth returns at once and synchronization still starts.
        doAuth((String) map.get("sync-server-url"));

        // The sync helper is missing only when the manager was built without a service factory.
        if (mNabSyncManager != null) {
            mNabSyncManager.synchronize(map, callback);
        } else {
            mLog.e(TAG, "synchronize : invalid NabSyncManager");
            if (callback != null) {
                callback.onNabCallFail(new NabException(3));
            }
        }
    }

    /**
     * this method is used to launch authentification
     *
     * @param nabUrl
     *        nabUrl
     * @param authToken
     *        authToken
     * @param bRefreshActivity
     *        bRefreshActivity
     * @throws NabException
     *         NabException
     */
    private void doAuth(final String nabUrl, final String authToken,
            final boolean bRefreshActivity) throws NabException {
        mLog.d(TAG, "doAuth : nabUrl " + nabUrl + " hasAuthToken " + !TextUtils.isEmpty(authToken)
                + " bRefreshActivity " + bRefreshActivity);
        // An empty token or URL stops here with no exception and no listener notification, so
        // registered listeners keep waiting.
        if (TextUtils.isEmpty(authToken)) {
            mLog.e(TAG, "doAuth no authentication token");
            return;
        }
        if (TextUtils.isEmpty(nabUrl)) {
            mLog.e(TAG, "doAuth no NabUrl");
            return;
        }

        // The login request carries the token, the URL, the push token (which may be null) and,
        // when parameters exist, the client headers.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("nab_auth_token", authToken);
        map.put("nab_url", nabUrl);
        map.put("nab_push_token", mPushToken);

        if (mNabParameter != null) {
            final Map<String, String> nabHttpHeaders = new HashMap<String, String>();
            // Header names as well as values come from the parameter object.
            nabHttpHeaders.put(mNabParameter.getHeaderClientIdentifier(), mNabParameter
                    .getIdentifier());
            nabHttpHeaders.put(mNabParameter.getHeaderClientPlatform(), mNabParameter.getPlatform());
            map.put("nab_http_headers", nabHttpHeaders);
        }
        doAuth(map, bRefreshActivity);
    }

    /**
     * this method is used to authenticate
     *
     * @param map
     *        map
     * @param bRefreshActivity
     *        bRefreshActivity
     * @exception NabException
     *            NabException
     */
    private void doAuth(final Map<String, Object> map, final boolean bRefreshActivity)
            throws NabException {

        mLog.d(TAG, "doAuth : bRefreshActivity " + bRefreshActivity);
        // Once a login has succeeded the whole method is skipped, including the push and
        // state-refresh steps; resetAuth or resetApp must clear the flag to force a new login.
        if (mAuthOk == true) {
            mLog.d(TAG, "doAuth already authenticated");
            return;
        }

        final NabProxy nabProxy = newNabProxy();
        if (nabProxy == null) {
            mLog.d(TAG, "doAuth, no service nab");
            return;
        }

        tryToConnect(nabProxy);

        // The callback locks the anonymous observer itself, the same monitor the caller waits on,
        // so its notifyAll ends that wait; it also passes the result to the auth listeners.
        final IOperationObserver operObserver = new IOperationObserver() {
            @Override
            public void onEnd(final OperationResult result) {
                synchronized (this) {
                    mLog.d(TAG, "doAuth onEnd result " + result.getCode());
                    if (result.getCode() == 0) {
                        mAuthOk = true;
                    } else {
                        mAuthOk = false;
                    }
                    notifyAll();
                    notifyAuthListener(result);
                }
            }
        };
        nabProxy.getNabServiceApi().login(map, operObserver);
        // The wait ends on the callback's notifyAll or after thirty seconds, whichever comes
        // first; with no result by then mAuthOk stays false and the method carries on.
        synchronized (operObserver) {
            while (true) {
                try {
                    // An interrupt is logged and the wait starts again with a full timeout, so an
                    // interrupt cannot end it early.
                    operObserver.wait(SERVICE_LOGIN_TIMEOUT);
                    break;
                } catch (InterruptedException exception) {
                    mLog.e(TAG, "doAuth", exception);
                }
            }
        }

        // Recorded whether or not login succeeded, so doAutoAuth can reuse the URL and resetApp
        // sees a login to undo.
        mLoginCalled = true;
        mAuthToken = (String) map.get("nab_auth_token");
        mNabUrl = (String) map.get("nab_url");

        mLog.d(TAG, "doAuth result " + mAuthOk + " mNabUrl " + mNabUrl + " hasAuthToken " +
                !TextUtils.isEmpty(mAuthToken));

        // Sends a push token that arrived before authentication by running the registration path
        // again, which takes the authenticated branch only if this login succeeded.
        if (mGcmRegistrationAfterLogin == true) {
            onNewGcmRegistrationId();
        }

        // Runs over the still-connected proxy before it is disconnected; a non-null proxy implies
        // a factory, so the sync helper exists.
        mNabSyncManager.refreshState(nabProxy);

        nabProxy.disconnect();
        // Only the public doAuth passes true; the automatic re-authentication path passes false.
        if (bRefreshActivity == true) {
            mNabRemoteAccess.refreshActivity();
        }
        mLog.d(TAG, "end doAuth");
    }

    /**
     * this method is used to reset nab
     *
     * @param map
     *        map
     * @param resultHandler
     *        resultHandler
     * @exception NabException
     *            NabException
     */
    public void resetApp(final Map<String, Object> map, final NabResultHandler resultHandler)
            throws NabException {
        final NabProxy nabProxy = newNabProxy();
        if (nabProxy == null) {
            mLog.d(TAG, "resetApp, no service nab");
            return;
        }
        // Returns without contacting the service only when neither a login attempt nor a
        // successful login is recorded.
        if ((mLoginCalled == false) && (mAuthOk == false)) {
            mLog.d(TAG, "resetApp already logout");
            return;
        }

        mLog.d(TAG, "resetApp");
        // Both flags are cleared before logout runs, so the state reads as logged out even if
        // logout fails or times out.
        mLoginCalled = false;
        mAuthOk = false;

        tryToConnect(nabProxy);

        final IOperationObserver operObserver = new IOperationObserver() {
            @Override
            public void onEnd(final OperationResult result) {
                // The same monitor handshake as login, with a ten-second wait on the caller's
                // side; remote-access data is cleared only on code 0.
                synchronized (this) {
                    notifyAll();
                    if (result.getCode() == 0) {
                        mNabRemoteAccess.clear();
                        mLog.d(TAG, "resetApp, completed");
                    } else {
                        mLog.d(TAG, "resetApp, failed");
                    }
                }
            }
        };
        nabProxy.getNabServiceApi().logout(null, operObserver);
        synchronized (operObserver) {
            while (true) {
                try {
                    operObserver.wait(SERVICE_LOGOUT_TIMEOUT);
                    break;
                } catch (InterruptedException exception) {
                    mLog.e(TAG, "resetApp", exception);
                }
            }
        }

        nabProxy.disconnect();
        mLog.d(TAG, "end resetApp");
    }

    /**
     * this method is used to get a new token
     *
     * @param callback
     *        callback
     * @param paramsSync
     *        paramsSync
     * @param bSync
     *        bSync
     * @exception NabException
     *            NabException
     */
    public void getNewAuthenticationToken(final Map<String, Object> paramsSync,
            final NabResultHandler callback, final boolean bSync) throws NabException {
        // Runs on the executor: clears the auth flags, logs in again with a refreshed token, and
        // starts sync only when bSync is set; listeners then get code 0 when a token is stored and
        // 3 otherwise.
        WsgRunnable runnable = new WsgRunnable() {
            @Override
            public void run() {
                try {
                    if (mNabSyncManager != null) {
                        mLog.d(TAG, "getNewAuthenticationToken");
                        // Clearing mAuthOk first stops doAuth's already-authenticated shortcut
                        // from skipping the fresh login.
                        resetAuth();
                        doAutoAuth();
                        final OperationResult result = new OperationResult();
                        // Success here means a non-empty stored token and does not depend on
                        // mAuthOk.
                        if (!TextUtils.isEmpty(mAuthToken)) {
                            mNabSyncManager.setSyncState(true);
                            if (bSync == true) {
                                mNabSyncManager.synchronize(paramsSync, callback);
                            }
                            result.setCode(0);
                        } else {
                            result.setCode(3);
                        }
                        notifyAuthListener(result);
                    }
                } catch (NabException exception) {
                    mLog.e(TAG, "Operation Result Code " + exception.getErrorCode(), exception);
                    if (callback != null) {
                        callback.onNabCallFail(exception);
                    }
                }
            }

            @Override
            public NabActions getAction() {
                return NabActions.GET_APP_TOKENS;
            }
        };
        // If the executor rejects the task, execute reports the failure to the callback.
        execute(runnable, callback);
    }

    /**
     * this method is used to set the file path of the account
     *
     * @param accountFilePath
     *        accountFilePath
     * @param resultHandler
     *        resultHandler
     * @exception NabException
     *            NabException
     */
    public void setAccountFilePath(final String accountFilePath,
            final NabResultHandler resultHandler) throws NabException {
        final NabProxy nabProxy = newNabProxy();
        if (nabProxy == null) {
            mLog.d(TAG, "NabAccount setAccountFilePath, no service nab");
            return;
        }

        mLog.d(TAG, "NabAccount setAccountFilePath");
        // Connecting happens on the caller's thread before the task is queued, so a connect
        // failure throws here and nothing is submitted.
        tryToConnect(nabProxy);
        WsgRunnable runnable = new WsgRunnable() {
            @Override
            public void run() {
                try {
                    nabProxy.getNabServiceApi().setAccountFilePath(accountFilePath);
                    if (resultHandler != null) {
                        resultHandler.onNabCallSuccess(NabActions.SET_ACCOUNT_FILE_PATH, null);
                    }
                } catch (NabException exception) {
                    mLog.d(TAG, "NabAccount setAccountFilePath NabException " + exception
                            .getMessage());
                    if (resultHandler != null) {
                        resultHandler.onNabCallFail(exception);
                    }
                }
                mLog.d(TAG, "onPostExecute");
                // Disconnects after either outcome, on the executor thread.
                nabProxy.disconnect();
            }

            @Override
            public NabActions getAction() {
                return NabActions.SET_ACCOUNT_FILE_PATH;
            }
        };
        execute(runnable, resultHandler);
    }

    /**
     * this method is used to connect to nab
     *
     * @param nabProxy
     *        nabProxy
     * @exception NabException
     *            NabException
     */
    private void tryToConnect(final NabProxy nabProxy) throws NabException {
        if (nabProxy != null) {
            final IOperationObserver operObserver = new IOperationObserver() {
                @Override
                public void onEnd(final OperationResult result) {
                    synchronized (this) {
                        notifyAll();
                    }
                }
            };
            // A true return skips both the wait and the connection check; on false the caller
            // waits up to ten seconds on the observer and then checks isConnected.
            if (!nabProxy.connect(operObserver)) {
                synchronized (operObserver) {
                    while (true) {
                        try {
                            operObserver.wait(SERVICE_CONNECTION_TIMEOUT);
                            break;
                        } catch (InterruptedException exception) {
                            mLog.e(TAG, "tryToConnect first use", exception);
                        }
                    }
                }
                if (!nabProxy.isConnected()) {
                    mLog.e(TAG, "tryToConnect cannot connect to the nab service");

                    final OperationResult result = new OperationResult();
                    result.setCode(3);
                    // Listeners are notified and cleared with code 3 before the throw, so a
                    // waiting listener hears of the failure even though no login ran.
                    notifyAuthListener(result);

                    throw new NabException(101);
                }
            }
        } else {
            // A null proxy is only logged and throws nothing, so callers go on as if connected.
            mLog.e(TAG, "tryToConnect invalid parameter");
        }
    }

    /**
     * this method is used to notify auth
     *
     * @param result
     *        result
     */
    private void notifyAuthListener(final OperationResult result) {
        mLog.d(TAG, "notifyAuthListener code " + result.getCode());
        // Listeners learn only that an attempt ended; the result code is only logged. The list is
        // emptied afterwards, so each registration fires once.
        for (AuthListener listener : mAuthListener) {
            listener.onAuthFinished();
        }
        mAuthListener.clear();
    }

    /**
     * resets the authentication state
     */
    private synchronized void resetAuth() {
        // Clearing both flags makes isAuthOk and isLoginCalled report logged out and lets the next
        // doAuth get past its early return.
        mLog.d(TAG, "resetAuth");
        mLoginCalled = false;
        mAuthOk = false;
    }

}

/*
 * Handles incoming push notifications by passing the bundle to the SDK's push component and
 * turning its asynchronous processing state into one OperationResult. It uses the mObserver, mLog,
 * mSdkAccess and endObserver inherited from BSDKAccessImpl. onPushNotificationReceived stores the
 * observer and registers a listener before handing the bundle over. The listener unregisters
 * itself on PUSH_NOTIFICATION_PROCESSING and reports the error code and command through
 * endObserver. disconnect runs the inherited teardown first and then unregisters any listener
 * still held.
 */
package com.minonia.syncdrive.android.nab.vox;

import android.content.Context;
import android.os.Bundle;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.vallevel.api.pushnotification.PushNotificationCmd;
import com.vallevel.api.pushnotification.PushNotificationException;
import com.vallevel.api.pushnotification.PushNotificationObserver;
import com.vallevel.api.pushnotification.PushNotificationRetCode;
import com.vallevel.api.pushnotification.PushNotificationState;
import com.vallevel.api.pushnotification.PushNotificationStateKey;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.syncdrive.android.nab.api.PushNotificationApi;
import com.minonia.util.Log;

import java.util.Map;

public class PushNotificationImpl extends BSDKAccessImpl implements PushNotificationApi
        , SdkAccess.SdkListener {

    private final static String TAG = PushNotificationImpl.class.getSimpleName();

    /**
     * Holds the newest listener only, so that disconnect can unregister it.
     */
    private PushNotificationListener mPushNotificationListener;

    public PushNotificationImpl(Context context, Log log, SdkAccess sdkAccess) {
        super(context, log, sdkAccess);
    }

    @Override
    public void disconnect() {
        super.disconnect();
        if (mPushNotificationListener != null) {
            mPushNotificationListener.unregister();
            mPushNotificationListener = null;
        }
    }

    /**
     * Stores the observer, registers a new listener and passes the bundle to the SDK; if the SDK
     * throws, the observer is cleared and the error is rethrown as NabException.
     */
    @Override
    public void onPushNotificationReceived(Bundle bundle, IOperationObserver observer) throws NabException {
        try {
                mObserver = observer;
            // A new listener is made for each notification and registers itself in its
            // constructor, before the bundle reaches the SDK.
            mPushNotificationListener = new PushNotificationListener();
            mSdkAccess.getPushNotification().onPushNotificationReceived(bundle);
        } catch (PushNotificationException e) {
            mLog.e(TAG, "setPushToken", e);
            mObserver = null;
            throw new NabException(e);
            }
    }

    private class PushNotificationListener implements PushNotificationObserver {

        public PushNotificationListener() {
            register();
        }

        /**
         * Registration errors are only logged, and the observer then gets no result from this
         * listener.
         */
        public void register() {
            mLog.d(TAG, "register");
            try {
                mSdkAccess.getPushNotification().registerObserver(this);
            } catch (PushNotificationException e) {
                mLog.e(TAG, "register", e);
            }
        }

        public void unregister() {
            mLog.d(TAG, "unregister");
            try {
                mSdkAccess.getPushNotification().unregisterObserver(this);
            } catch (PushNotificationException e) {
                mLog.e(TAG, "unregister", e);
            }
        }

        @Override
        public void onPushNotificationState(PushNotificationState state, Map<PushNotificationStateKey, Object> stateMap) {
            mLog.d(TAG, "onPushNotificationState, state = " + state);
            // Only this state ends the operation; the listener removes itself first, so later
            // states are not handled by it.
            if (state == PushNotificationState.PUSH_NOTIFICATION_PROCESSING) {
                try {
                    mSdkAccess.getPushNotification().unregisterObserver(this);
                } catch (PushNotificationException e) {
                    mLog.e(TAG, "Logout, error = " + e);
                }
                if (mObserver != null) {
                    // The result code is 0 for NO_ERROR and 3 otherwise; the data is 0 for
                    // INIT_GCM, 1 for SYNC, and left unset for any other command.
                    PushNotificationRetCode error = (PushNotificationRetCode) stateMap.get(PushNotificationStateKey.ERROR_CODE);
                    PushNotificationCmd cmd = (PushNotificationCmd) stateMap.get(PushNotificationStateKey.CMD);
                    OperationResult result = new OperationResult();
                    if (error.equals(PushNotificationRetCode.NO_ERROR)) {
                        result.setCode(0);  
                    } else {
                        mLog.d(TAG, "Logout, error = " + error);
                        result.setCode(3);
                    }
                    switch (cmd) {
                        case INIT_GCM:
                            result.setData(0);
                            break;

                        case SYNC:
                            result.setData(1);
                            break;

                        default:
                            break;
                    }
                    endObserver(result);
                }
            }
        }
    }

}

/*
 * Tracks whether a phone call is in progress and whether the device is roaming, and notifies
 * listeners of changes. Any call state other than idle counts as calling. Roaming is passed
 * through maskRoaming, so it stays false unless UploadQueueState enables its specific pause
 * reasons. listen() seeds both flags, then registers for phone-state and service-state broadcasts.
 * Phone-state broadcasts post CALL, service-state broadcasts post ROAMING, and a new listener gets
 * the current roaming and call state.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.bridato.syncdrive.android.model.transport.UploadQueueState;
import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TelephonyState extends AbstractStateReceiver {
    
    private static final String LOG_TAG = "cloud.util.listeners.TelephonyState";
    /**
     * Action of the service-state broadcast, given as a literal and matched in onReceive to
     * recheck roaming.
     */
    private static final String ACTION_SERVICE_STATE = "android.intent.action.SERVICE_STATE";
    private boolean mCalling;
    private boolean mRoaming;
    private final Context mContext;
    private final TelephonyManager mTelephonyManager;
    private final UploadQueueState mUploadQueueState;
    
    @Inject
    public TelephonyState(Context context, Log log, TelephonyManager telephonyManager,
            UploadQueueState uploadQueueState) {
        super(log);
        mLog.d(LOG_TAG, "TelephonyState()");
        mContext = context;
        mTelephonyManager = telephonyManager;
        mUploadQueueState = uploadQueueState;
    }
    
    @Override
    public void listen() {
        mLog.d(LOG_TAG, "listen()");
        if (mTelephonyManager != null) {
            // Ringing and off-hook both differ from CALL_STATE_IDLE, so either sets the flag.
            mCalling = (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) ? true
                    : false;
            
        }
        if (mTelephonyManager != null) {
            mRoaming = maskRoaming(mTelephonyManager.isNetworkRoaming());
        }

        // Listen for both call state and service state changes
        IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(ACTION_SERVICE_STATE);
        MCTBroadcastManager.getInstance(mContext).registerReceiverGlobal(this, intentFilter);
    }
    
    /**
     * Returns the real roaming value only when the pause-reason setting is on. For example, with
     * the device roaming but the setting off, it returns false, so listeners never see roaming
     * start.
     */
    private boolean maskRoaming(boolean roaming) {
        boolean isRoaming = false;
        if (mUploadQueueState.isSyncDriveSpecificPauseReasonsEnabled()) {
            isRoaming = roaming;
        }
        return isRoaming;
    }

    @Override
    public void forget() {
        mLog.d(LOG_TAG, "forget()");
        MCTBroadcastManager.getInstance(mContext).unregisterReceiverGlobal(this);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        mLog.d(LOG_TAG, "> onReceive(%s)", action);
        if (action != null && action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            boolean calling = (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) ? true
                    : false;
            
            if (calling != mCalling) {
                mLog.d(LOG_TAG, "mCalling = %b-->%b", mCalling, calling);
                mCalling = calling;
                // The boolean is boxed to a Boolean here and unboxed again in callListener.
                callListeners(Command.CALL, calling);
            }
        // service state changes may change the roaming state
        } else if (ACTION_SERVICE_STATE.equals(action)) {
            // Posts ROAMING only if the masked roaming value differs from mRoaming.
            notifyListenersAboutRoamingState(false);
        }
        mLog.d(LOG_TAG, "< onReceive()");
    }

    /**
     * Notify listeners about roaming state if needed
     * @param force if true, then notification will be send
     *        anyway
     *        if false, then notification will be send only,
     *        when roaming state is changed
     */
    public void notifyListenersAboutRoamingState(boolean force) {
        // Rereads and masks the current roaming value on each call, so a change to the
        // UploadQueueState setting also shows up as a roaming change.
        boolean roaming = maskRoaming(mTelephonyManager.isNetworkRoaming());
        boolean roamingStateIsChanged = (roaming != mRoaming);
        // With force set, listeners get ROAMING even when the value is unchanged; mRoaming is
        // refreshed in either case.
        if (force || roamingStateIsChanged) {
            mRoaming = roaming;
            callListeners(Command.ROAMING, Boolean.valueOf(roaming));
        }
    }

    public static enum Command {
        CALL, ROAMING
    }

    public static interface Listener extends StateListener {
        public void onCall();
        public void onHangup();
        public void onRoamingStart();
        public void onRoamingStop();
    }

    @Override
    protected void callNewListenerWithInitialValue(StateListener listener) {
        if (listener == null) {
            return;
        }
        // A new listener gets its roaming callback first, then its call callback.
        if (mRoaming) {
            ((Listener) listener).onRoamingStart();
        } else {
            ((Listener) listener).onRoamingStop();
        }
        
        if (mCalling) {
            ((Listener) listener).onCall();
        } else {
            ((Listener) listener).onHangup();
        }
    }

    public boolean isRoaming() {
        return mRoaming;
    }

    @Override
    protected void callListener(StateListener listener, Object cmd, Object args) {
        // A null argument, listener or command ends the call with no callback.
        if (args == null || listener == null || cmd == null) {
            return;
        }
        // Both commands are posted by this class with a Boolean argument, which is unboxed before
        // the switch.
        boolean arg = ((Boolean) args).booleanValue();
        switch ((Command) cmd) {
            case CALL:
                if (arg) {
                    ((Listener) listener).onCall();
                } else {
                    ((Listener) listener).onHangup();
                }
                break;
            case ROAMING:
                if (arg) {
                    ((Listener) listener).onRoamingStart();
                } else {
                    ((Listener) listener).onRoamingStop();
                }
                break;
        }
    }

}

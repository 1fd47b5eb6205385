/*
 * Delivers NAB call outcomes to a NabResultHandler on the thread whose Looper created this
 * launcher. Each sendResult wraps the handler, together with either the action and values or an
 * error, in a NabResult and posts it as a message. handleMessage then invokes the handler's
 * success or failure callback.
 */
package com.minonia.syncdrive.android.nab;

import android.os.Handler;
import android.os.Message;

import com.bridato.syncdrive.android.model.nab.NabResultHandler;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;

import java.util.Map;

public class NabResultLauncher {

    private static final int MSG_SEND_RESULT = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread constructing this launcher, so
     * that thread needs one, and the callbacks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with another code or payload are ignored.
            if (msg.what == MSG_SEND_RESULT && msg.obj != null
                    && msg.obj instanceof NabResult) {
                NabResult result = (NabResult) msg.obj;
                result.sendResult();
            }
        }
    };

    public void sendResult(NabResultHandler resultHandler, NabActions action, Map<String, Object> values) {
       // Returns at once; the callback runs later, in the order messages were queued.
       mHandler.sendMessage(mHandler.obtainMessage(MSG_SEND_RESULT, new NabResult(resultHandler, action, values)));
    }

    public void sendResult(NabResultHandler resultHandler, NabException e) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SEND_RESULT, new NabResult(resultHandler, e)));
    }

    private class NabResult {

        private final NabResultHandler mHandler;
        private final NabActions mAction;
        private final Map<String, Object> mValues;
        private final NabException mError;

        public NabResult(NabResultHandler handler, NabException e) {
            mHandler = handler;
            mAction = null;
            mValues = null;
            mError = e;
        }

        public NabResult(NabResultHandler handler, NabActions action, Map<String, Object> values) {
            mHandler = handler;
            mAction = action;
            mValues = values;
            mError = null;
        }

        public void sendResult() {
            if (mHandler != null) {
                // An error takes precedence over values, and a null handler drops the result
                // silently.
                if (mError != null) {
                    mHandler.onNabCallFail(mError);
                } else {
                    mHandler.onNabCallSuccess(mAction, mValues);
                }
            }
        }
    }
}

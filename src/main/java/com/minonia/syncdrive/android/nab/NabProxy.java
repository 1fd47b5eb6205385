/*
 * Tracks whether a connection to the NAB service is up, and hands out the service API or its
 * synchronization, remote-access and push-notification parts once it is. connect starts an
 * asynchronous connection whose callback marks a shared AtomicMarkableReference and wakes any
 * threads waiting on it. The accessors return at once when the mark is set; otherwise they start a
 * connection and block for up to three seconds before throwing NabException. disconnect clears the
 * mark so that a later connect can set it again.
 */
package com.minonia.syncdrive.android.nab;

import android.content.Context;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.NabServiceApi;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.syncdrive.android.nab.api.PushNotificationApi;
import com.minonia.syncdrive.android.nab.api.RemoteAccessApi;
import com.minonia.syncdrive.android.nab.api.SynchronizationApi;
import com.minonia.util.Log;

import java.util.concurrent.atomic.AtomicMarkableReference;

public final class NabProxy {

    public static final String TAG = NabProxy.class.getSimpleName();
    private final NabServiceApi mNabServiceApi;
    private final Context mContext;
    private final Log mLog;

    /**
     * The mark is the connected flag, and the reference holds mNabServiceApi while connected; this
     * object is also the monitor that connection waiters block on and that the connect callback
     * notifies.
     */
    private final AtomicMarkableReference<NabServiceApi> mNabServiceRef = new AtomicMarkableReference<NabServiceApi>(
            null, false);

    public NabProxy(Context context, Log log, NabServiceApi nabServiceApi) {
        mContext = context;
        mLog = log;
        mNabServiceApi = nabServiceApi;
    }

    /**
     * Test if a connection to NabService is established.
     *
     * @return true if connected
     */
    public boolean isConnected() {
        try {
            return mNabServiceRef.isMarked();
        } catch (Exception e) {
            mLog.e(TAG, "isConnected: Exception", e);
            return false;
        }
    }

    /**
     * Marks the reference as connected.
     */
    public void setOK() {
        // The compare-and-set only succeeds from the disconnected state (null, unmarked), so
        // calling this while connected changes nothing; it sets the flag without notifying
        // waiters.
        mNabServiceRef.compareAndSet(null, mNabServiceApi, false, true);
    }
    
    /**
     * Starts the connection to the NabService
     *
     * @param observer
     *            the callback to be called when the connection is established.
     *            May be null.
     * @return true if already connected
     */
    public boolean connect(final IOperationObserver observer) {
        // True means the API can be used right away; the false returned below only means a
        // connection was requested or could not be started, and the outcome arrives through the
        // observer.
        if (isConnected()) {
            mLog.d(TAG, "connect: already connected");
            return true;
        }
        try {
            mNabServiceApi.connect(new com.minonia.syncdrive.android.nab.api.IOperationObserver() {
                @Override
                public void onEnd(OperationResult result) {
                    if (result.getCode() == 0) {
                        mNabServiceRef.compareAndSet(null, mNabServiceApi, false, true);
                        // notifyAll must hold the same monitor that getNabServiceApi(long) waits
                        // on, or it throws IllegalMonitorStateException.
                        synchronized (mNabServiceRef) {
                            mNabServiceRef.notifyAll();
                        }
                        mLog.d(TAG, "connect: connected");
                    } else {
                        mLog.d(TAG, "connect: connection failed");
                    }
                    if (observer != null) {
                        observer.onEnd(result);
                    }
                }
            });
        } catch (NabException e) {
            // If the request itself throws, the observer is never called and the method still
            // returns false.
            mLog.e(TAG, "connect: NabException", e);
        }
        return false;
    }

    public final NabServiceApi getNabServiceApi() throws NabException {
        try {
            if (mNabServiceRef.isMarked()) {
                return mNabServiceRef.getReference();
            }
        } catch (Exception e) {
            mLog.e(TAG, "connect: NabException", e);
            throw new NabException("Could not connect to NAB Service.");
        }
        return getNabServiceApi(3000L);
    }

    public final SynchronizationApi getSynchronization() throws NabException {
        // Each of these three accessors can block for up to three seconds when not connected, and
        // throws NabException if the connection does not arrive in time.
        return getNabServiceApi().getSynchronization();
    }

    public final RemoteAccessApi getRemoteAccess() throws NabException {
        return getNabServiceApi().getRemoteAccess();
    }

    public final PushNotificationApi getPushNotification() throws NabException {
        return getNabServiceApi().getPushNotification();
    }

    private final NabServiceApi getNabServiceApi(long timeout) throws NabException {
        connect(null);
        // The deadline is fixed once so that repeated waits share one budget: woken after 1200 ms
        // without a connection, the next wait lasts about 1800 ms.
        long end = System.currentTimeMillis() + timeout;
        synchronized (mNabServiceRef) {
            while (true) {
                long miliseconds = end - System.currentTimeMillis();
                try {
                    // The flag is checked while holding the monitor, so a connection that
                    // completes between this check and wait still wakes this thread, because its
                    // notifyAll must take the same monitor.
                    if (mNabServiceRef.isMarked()) {
                        return mNabServiceRef.getReference();
                    }
                } catch (Exception e) {
                    mLog.e(TAG, "getNabServiceApi: Exception", e);
                }
                if (miliseconds <= 0) {
                    break;
                }
                try {
                    // wait can return early on notify, a spurious wake-up or an interrupt; the
                    // loop rechecks the flag and the remaining time each time.
                    mNabServiceRef.wait(miliseconds);
                } catch (InterruptedException e) {
                    mLog.e(TAG, "getNabServiceApi:InterruptedException", e);
                }
            }
        }
        throw new NabException("Could not connect to NAB Service.");
    }

    public final void disconnect() {
        try {
            // The flag is cleared before the service is disconnected, so callers stop getting the
            // API at once and the next connect or setOK can mark it again.
            mNabServiceRef.set(null, false);
            if (mNabServiceApi != null) {
                mNabServiceApi.disconnect();
            }
        } catch (Exception e) {
            mLog.e(TAG, "disconnect: Exception", e);
        }
    }

}

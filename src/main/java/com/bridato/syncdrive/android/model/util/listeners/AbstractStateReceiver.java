/*
 * Keeps a list of StateListeners for a broadcast receiver and hands them state changes, with every
 * list change and dispatch posted to a Handler on the main looper so they run one at a time in
 * posting order. addListener puts a listener in the list and, if it is listening, gives it the
 * subclass's initial value at once. callListeners later walks the list and passes each listening
 * entry the command and data through callListener. Subclasses supply the two call methods plus
 * listen and forget.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Looper;

import com.bridato.syncdrive.android.model.util.ExclusiveList;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

/**
 * Base class for event handlers.
 */
public abstract class AbstractStateReceiver extends BroadcastReceiver {

    public interface StateListener {
        /**
         * Returns true if the listener is listening.
         */
        boolean isListening();
    }

    private static final String LOG_TAG = "AbstractStateReceiver";

    private ExclusiveList<StateListener> mDispatchList =
            new ExclusiveList<StateListener>();

    /**
     * Bound to the main looper whichever thread builds the receiver; the shown reads and writes of
     * mDispatchList all happen in runnables posted here, so the list is only touched from the main
     * thread.
     */
    private final Handler mHandler;

    protected final Log mLog;

    public AbstractStateReceiver(final Log log) {
        mLog = log;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public AbstractStateReceiver() {
        this(new LogImpl());
    }

    /**
     * Removes a listener from this class
     * @param listener
     */
    public void removeListener(final StateListener listener) {
        // Null listeners are ignored; removal is posted even when called from the main thread, so
        // a dispatch already queued still reaches this listener.
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLog.d(LOG_TAG, "%s.removeListener(%s)",
                            AbstractStateReceiver.this.getClass().getSimpleName(),
                            listener.getClass().getSimpleName());
                    mDispatchList.remove(listener);
                }
            });
        }
    }

    /**
     * Add a listener to this class
     * @param listener
     */
    public void addListener (final StateListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLog.d(LOG_TAG, "%s.addListener(%s)",
                            AbstractStateReceiver.this.getClass().getSimpleName(),
                            listener.getClass().getSimpleName());
                    // When add returns null nothing more happens, so that listener gets no initial
                    // value.
                    ExclusiveList.Item<StateListener> wrapper = mDispatchList.add(listener);
                    if (wrapper != null) {
                        // A listener that is not listening now still stays in the list and will
                        // get later dispatches once isListening returns true, but it gets no
                        // initial value from this add.
                        if (listener.isListening()) {
                            callNewListenerWithInitialValue(listener);
                        } else {
                            mLog.d(LOG_TAG, "%s.addListener(%s): Listener is not listening",
                                    AbstractStateReceiver.this.getClass().getSimpleName(),
                                    listener.getClass().getSimpleName());
                        }
                    }
                }

            });
        }
    }

    /**
     * Posts a call to callListener, with the given command and data, for every listening listener
     * in the dispatch list.
     */
    protected void callListeners(final Object command, final Object data) {
        // Posting keeps order with addListener and removeListener calls made earlier on the same
        // thread: a listener added before this call is already in the list when this dispatch
        // runs.
        mHandler.post(createListenerUpdateRunnable(command, data));
    }

    protected Runnable createListenerUpdateRunnable(final Object command, final Object data) {
        return new Runnable() {
            @Override
            public void run() {
                mLog.d(LOG_TAG, "%s.callListeners(%s, %s)",
                        AbstractStateReceiver.this.getClass().getSimpleName(),
                        command, data
                );
                ExclusiveList.Item<StateListener> item = mDispatchList.first();
                while (item != null) {
                    // isListening is checked on every dispatch, so a listener can skip some calls
                    // and receive later ones without being removed.
                    if (item.value().isListening()) {
                        mLog.d(LOG_TAG, "%s.callListener(%s, %s, %s)",
                                AbstractStateReceiver.this.getClass().getSimpleName(),
                                item.value().getClass().getSimpleName(),
                                command, data
                        );
                        callListener(item.value(), command, data);
                    } else {
                        mLog.d(LOG_TAG, "%s.callListener(%s, %s, %s): Listener is not listening",
                                AbstractStateReceiver.this.getClass().getSimpleName(),
                                item.value().getClass().getSimpleName(),
                                command, data
                        );
                    }

                    item = item.next();
                }
            }
        };
    }

    /**
     * Calls a listener according to this classes attributes.<br/>
     * This method is used when a new listener is added, so that one new listener gets the
     * initial value.
     */
    protected abstract void callNewListenerWithInitialValue(StateListener listener);
    protected abstract void callListener(StateListener listener, Object command, Object data);

    /**
     * Stop listening for changes.
     */
    public abstract void forget();

    /**
     * Start (or resume) listening for changes.
     */
    public abstract void listen();
}

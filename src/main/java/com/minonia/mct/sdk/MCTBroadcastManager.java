package com.minonia.mct.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.minonia.util.Log;

public class MCTBroadcastManager
{
    boolean useLocalBroadcast = true;
    private final Context mAppContext;

    private static Log mLog;
    private static final String TAG = "MCTBroadcastManager";
    private static MCTBroadcastManager mInstance;
    private static final Object mLock = new Object();

    /**
     * Static, but it is an inner-class instance bound to the single manager, so every call routes
     * through that manager's context.
     */
    private static Broadcaster theBroadcaster;

    private MCTBroadcastManager(final Context appContext)
    {
        mAppContext = appContext;
        // The field initializer has already run here, so local broadcasting is always chosen.
        // Changing useLocalBroadcast later does not replace theBroadcaster, which is set only in
        // this constructor.
        if (useLocalBroadcast)
        {
            theBroadcaster = new UseLocalBroadcast();
        }
        else
        {
            theBroadcaster = new UseGlobalBroadcast();
        }
        theBroadcaster.debugLogMessage("<construct>");
    }

    public static MCTBroadcastManager getInstance(Context context)
    {
        MCTBroadcastManager bm;
        // Creation is locked so concurrent first callers share one instance.
        synchronized (mLock)
        {
            if (mInstance == null)
            {
                // Only the application context is kept, so the singleton never holds an Activity.
                // The first call needs a non-null context; later calls ignore their argument and
                // return the same instance.
                mInstance = new MCTBroadcastManager(context.getApplicationContext());
            }

            bm = mInstance;
        }

        return bm;
    }

    /**
     * register a broadcast receiver using the theBroadcaster either local or global
     */
    public void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter)
    {
        if ((receiver != null) && (filter != null))
        {
            theBroadcaster.registerReceiver(receiver, filter);
        }

    }

    /**
     * unregister a broadcast receiver using the theBroadcaster either local or global
     */
    public void unregisterReceiver(final BroadcastReceiver receiver)
    {
        if (receiver == null)
        {
            return;
        }
        theBroadcaster.unregisterReceiver(receiver);
    }

    /**
     * send a broadcast using the theBroadcaster either local or global
     */
    public boolean sendBroadcast(final Intent intent)
    {
        return theBroadcaster.sendBroadcast(intent);
    }

    /**
     * register a local broadcast receiver
     */
    public void registerReceiverLocal(final BroadcastReceiver receiver, final IntentFilter filter)
    {
        theBroadcaster.debugLogMessage("registerReceiverLocal");

        // No null check here, unlike registerReceiver, which skips the call when either argument
        // is null.
        LocalBroadcastManager.getInstance(mAppContext).registerReceiver(receiver, filter);
    }

    /**
     * unregister a local broadcast receiver
     */
    public void unregisterReceiverLocal(final BroadcastReceiver receiver)
    {
        if (receiver == null)
        {
            return;
        }
        theBroadcaster.debugLogMessage("unregisterReceiverLocal");

        LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(receiver);
    }

    /**
     * send a broadcast of the given intent on the local broadcast channel
     * @param intent the intent to be sent as a broadcast on the local channel
     * @return true if successful in sending otherwise false
     */
    public boolean sendBroadcastLocal(final Intent intent)
    {
        theBroadcaster.debugLogMessage("sendBroadcastLocal-" + intent.getAction());
        // False when no registered receiver matches the intent. A null intent fails on getAction
        // before sending.
        return LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
    }

    /**
     * register a global broadcast receiver
     */
    public Intent registerReceiverGlobal(final BroadcastReceiver receiver, final IntentFilter filter)
    {
        theBroadcaster.debugLogMessage("registerReceiverGlobal");

        // Returns the current sticky intent matching the filter, or null when there is none.
        return mAppContext.registerReceiver(receiver, filter);
    }

    /**
     * unregister a global broadcast receiver
     */
    public void unregisterReceiverGlobal(final BroadcastReceiver receiver)
    {
        if (receiver == null)
        {
            return;
        }
        theBroadcaster.debugLogMessage("unregisterReceiverGlobal");

        // The platform throws IllegalArgumentException if this receiver was never registered on
        // the application context.
        mAppContext.unregisterReceiver(receiver);
    }

    /**
     * send a broadcast of the given intent on the global broadcast channel
     * @param intent the intent to be sent as a broadcast on the global channel
     */
    public void sendBroadcastGlobal(final Intent intent)
    {
        theBroadcaster.debugLogMessage("sendBroadcastGlobal---" + intent.getAction());

        mAppContext.sendBroadcast(intent);
    }

    /**
     * This is the Broadcaster class that is used by the MCTBroadcastManager
     */
    private abstract class Broadcaster
    {
        public abstract void debugLogMessage(String method);
        public abstract void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter);
        public abstract void unregisterReceiver(final BroadcastReceiver receiver);
        public abstract boolean sendBroadcast(final Intent intent);
    }

    /**
     * This is the UseLocalBroadcast class that extends the Broadcaster
     */
    private class UseLocalBroadcast extends Broadcaster
    {
        public void debugLogMessage(String method)
        {
            // The log is fetched lazily and retried on every call while Mct returns null; until
            // then messages are dropped.
            if (mLog == null)
            {
                mLog = Mct.getInstance().getLog();
            }
            if (mLog != null)
            {
                mLog.d("MctUseBroadcast-Local", method);
            }
        }
        public void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter)
        {
            MCTBroadcastManager.this.registerReceiverLocal(receiver, filter);
        }
        public void unregisterReceiver(final BroadcastReceiver receiver)
        {
            if (receiver != null)
            {
                MCTBroadcastManager.this.unregisterReceiverLocal(receiver);
            }
        }
        public boolean sendBroadcast(final Intent intent)
        {
            return MCTBroadcastManager.this.sendBroadcastLocal(intent);
        }
    }

    /**
     * This is the UseGlobalBroadcast class that extends the Broadcaster
     */
    private class UseGlobalBroadcast extends Broadcaster
    {
        public void debugLogMessage(String method)
        {
            if (mLog == null)
            {
                mLog = Mct.getInstance().getLog();
            }
            if (mLog != null)
            {
                mLog.d("MctUseBroadcast-Global", method);
            }
        }
        public void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter)
        {
            MCTBroadcastManager.this.registerReceiverGlobal(receiver, filter);

        }
        public void unregisterReceiver(final BroadcastReceiver receiver)
        {
            if (receiver != null)
            {
                MCTBroadcastManager.this.unregisterReceiverGlobal(receiver);
            }
        }
        public boolean sendBroadcast(final Intent intent)
        {
            MCTBroadcastManager.this.sendBroadcastGlobal(intent);
            // Always true: a global send reports nothing about delivery, unlike the local channel.
            return true;
        }
    }
}

/*
 * When the service is created, it gives the Mct singleton a LogImpl log if it has none and
 * registers a peer-to-peer remote storage manager under "p2p" if that tag is free. It then builds
 * one ServiceWrapper, whose stub every binding client receives.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.transfer.PeerToPeerRemoteStorageManager;
import com.minonia.util.LogImpl;

/**
 * Hosts the transfer service's binder (ServiceWrapper's stub), bound by action
 * com.minonia.mct.sdk.TRANSFER_SERVICE. It readies the SDK, with the peer-to-peer storage under
 * the tag "p2p".
 */
public class TransferService extends Service {

    private ServiceWrapper mServiceWrapper;

    @Override
    public void onCreate() {
        super.onCreate();
        Mct mct = Mct.getInstance();
        // Init runs only when no log is set, so an app that already set up Mct keeps its own log.
        if (mct.getLog() == null) {
            mct.init(getApplicationContext(), new LogImpl());
        }
        // A manager already registered as "p2p" is kept, not replaced.
        if (!mct.getRemoteStorageManagers().containsKey("p2p")) {
            mct.getRemoteStorageManagers().put("p2p", new PeerToPeerRemoteStorageManager(mct.getLog()));
        }
        mServiceWrapper = new ServiceWrapper(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub built in onCreate, whatever the intent.
        return mServiceWrapper.getStub();
    }
}

/*
 * Sets up a peer-to-peer transfer session on top of the base helper. After the base constructor
 * runs, it waits for the service binding to settle. It then takes the encryption key and source IP
 * from the QR code and starts content gathering on a new thread.
 */
package com.minonia.mct.android.ui.launcher;

import android.app.Application;
import android.content.Context;

import com.minonia.mct.sdk.pairing.qr.QRCode;

public class MctP2PHelper extends HeadlessMCTHelperRoot {

    protected static String TAG = "MctP2PHelper";

    public MctP2PHelper(LauncherIntentService launcherIntentService, Context context, Application application, String sessionUUID, String sessionLabel, String transferType, String qrCodeString, String transferMode, String dsn, String accountName, String accountID)
    {
        super(launcherIntentService, context, application, sessionUUID, sessionLabel, transferType, transferMode);

        // With no service interface yet, this blocks the caller for 250 ms, then polls every 50 ms
        // while mIsConnecting stays true.
        if(mServiceInterface==null){
            //Wait a few ticks to see if the p2p service binds to this UI
            try {
                Thread.sleep(250 ,0);
                while(mIsConnecting){
                    Thread.sleep(50,0);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //Parse the qr code and fill in details
        QRCode qr = new QRCode(qrCodeString);
        setEncryptionKey(qr.getEncryptionKey());
        setSourceIpAddress(qr.getIp());

        try{
            // Gathering runs on its own thread, so the constructor returns before it finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    gatherContent(transferType, transferMode, true);
                }
            }).start();
        }catch(Exception e)
        {

        }

    }

}

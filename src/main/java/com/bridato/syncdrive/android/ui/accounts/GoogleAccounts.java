/*
 * Relays an account transfer between one local TCP peer and the DirectTransfer source client.
 * openSocketConnection accepts a single loopback connection on a background thread, then has the
 * UI thread run startSmartDeviceSDK, which creates two pipes and gives one end of each to the
 * transfer client. Socket bytes are copied into streamToAPIPipe, and an InputStreamReader thread
 * copies the client's output back to the same socket, so client and streamToAPIPipe are shared by
 * three threads. The Activity passed in must implement IGoogleAccountsTransfer, which is told of
 * success or failure.
 */
package com.bridato.syncdrive.android.ui.accounts;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.smartdevice.d2d.AccountTransferResult;
import com.google.android.gms.smartdevice.d2d.DirectTransferListener;
import com.google.android.gms.smartdevice.directtransfer.DirectTransfer;
import com.google.android.gms.smartdevice.directtransfer.DirectTransferConfigurations;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.IGoogleAccountsTransfer;
import com.minonia.p2p.events.TransferEvent;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Relays Google account transfer data between a local socket and the Google d2d direct transfer APIs
 */
public class GoogleAccounts {
    private static final String TAG = "GoogleAccounts";

    Socket client;
    private IGoogleAccountsTransfer mStatusListener = null;
    /**
     * Write end of the pipe that feeds the transfer client; it stays null when pipe creation
     * fails, and the accept thread takes that as its signal to stop.
     */
    OutputStream streamToAPIPipe;
    private Activity mActivity = null;

    public void openSocketConnection(Activity activity) {
        this.mActivity = activity;
        // Throws ClassCastException, before any thread starts, if the activity does not implement
        // IGoogleAccountsTransfer.
        mStatusListener = ((IGoogleAccountsTransfer) activity);

        new Thread() {
            public void run() {


                try {

                    int bytesArrayBufferSize = 8000;
                    // Listens on loopback only, so only local processes can connect; if port 8080
                    // is already bound the constructor throws an IOException and the failure
                    // callback runs. Only the first accepted connection is used, since the server
                    // socket is closed right after.
                    ServerSocket s = new ServerSocket(8080, 50, InetAddress.getLoopbackAddress());
                    client = s.accept();
                    s.close();

                    // streamToAPIPipe is set on the UI thread, so this thread waits on the latch
                    // before reading it; countDown sits in finally so the wait ends even if the
                    // SDK start throws.
                    final CountDownLatch sdkStarted = new CountDownLatch(1);
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                startSmartDeviceSDK(mActivity);
                            } finally {
                                sdkStarted.countDown();
                            }
                        }
                    });
                    try {
                        sdkStarted.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    // Null means the pipes could not be made and the listener has already been
                    // told of the failure.
                    if (streamToAPIPipe == null) {
                        return;
                    }


                    InputStream socketInputStream = client.getInputStream();
                    byte[] byteArray = new byte[bytesArrayBufferSize];
                    int numOfBytes;

                    // Copies up to 8000 bytes per read until the peer closes its side and read
                    // returns -1; closing streamToAPIPipe in finally then gives the transfer
                    // client end of stream.
                    while ((numOfBytes = socketInputStream.read(byteArray)) != -1) {
                        streamToAPIPipe.write(byteArray, 0, numOfBytes);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    // Any IOException from binding, accepting, reading or writing ends the relay
                    // and reports failure.
                    if (mStatusListener != null) {
                        mStatusListener.onGoogleAccountTransferFailure();
                    }

                } finally {
                    IOUtils.closeQuietly(streamToAPIPipe);
                }
            }
        }.start();
    }


    /**
     * Runs on its own thread, copying each chunk the transfer client writes back to the accepted
     * socket until its pipe reaches end of stream, then closing that pipe. Errors here are only
     * printed and never reach the listener.
     */
    private class InputStreamReader implements Runnable {
        private InputStream inputStream = null;
        private final byte[] buffer = new byte[8000];
        private int bytesRead;

        public InputStreamReader(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public void run() {
            try {
                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    byte[] b = Arrays.copyOf(buffer, bytesRead);
                    client.getOutputStream().write(b, 0, bytesRead);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
    }


    /**
     * Runs on the UI thread. The local arrays shadow the field of the same name, which is why the
     * output stream is stored through this.
     */
    private void startSmartDeviceSDK(Activity activity) {


        //source device SDK start
        new TransferEvent();
        ParcelFileDescriptor[] streamFromAPIPipe = null;
        ParcelFileDescriptor[] streamToAPIPipe = null;

        try {
            streamFromAPIPipe = ParcelFileDescriptor.createPipe();
            streamToAPIPipe = ParcelFileDescriptor.createPipe();
        } catch (IOException e) {
            if (mStatusListener != null) {
                mStatusListener.onGoogleAccountTransferFailure();
            }
            return;
        }
        this.streamToAPIPipe =
                new ParcelFileDescriptor.AutoCloseOutputStream(streamToAPIPipe[1]);
        InputStreamReader reader = new InputStreamReader(new ParcelFileDescriptor.AutoCloseInputStream(streamFromAPIPipe[0]));
        // Started before the transfer begins, so the client's output is drained from the first
        // byte.
        new Thread(reader).start();

        // createPipe returns read end then write end, so the client reads what this class writes
        // into streamToAPIPipe and writes what the reader thread reads.
        ParcelFileDescriptor[] socketPfds =
                {
                        streamToAPIPipe[0],
                        streamFromAPIPipe[1]
                };


        DirectTransferConfigurations directTransferConfig =
                new DirectTransferConfigurations.Builder()
                        .setConfirmationTitle(activity.getResources().getString(R.string.title_text_for_smarttransfer))
                        .build();


        DirectTransfer.getSourceDirectTransferClient(activity)
                .startDirectTransfer(directTransferConfig, socketPfds, new DirectTransferListener() {
                    @Override
                    public void onShowUi(PendingIntent pendingIntent) {
                        try {
                            pendingIntent.send(activity, 0, null);
                        } catch (PendingIntent.CanceledException e) {
                        }
                    }

                    @Override
                    public void onCompleted(List<AccountTransferResult> list) {
                        if(mStatusListener!=null) {
                            mStatusListener.onGoogleAccountTransferSuccessful();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        if(mStatusListener!=null) {
                            mStatusListener.onGoogleAccountTransferFailure();
                        }
                    }
                });

    }



}

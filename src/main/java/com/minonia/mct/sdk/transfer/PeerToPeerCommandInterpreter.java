/*
 * Picks the client request by the export file's name and saves what the client delivers to the
 * local path the storage maps that name to. Each request gets an anonymous Failing subclass that
 * overrides only the success method for that request. Failing turns errors, time-outs and refusals
 * into onError. The result travels back through a one-slot array, so interpret returns a file only
 * when the client delivered before its call returned.
 */
package com.minonia.mct.sdk.transfer;

import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.io.ILocalStorage;
import com.minonia.p2p.Client;
import com.minonia.p2p.callbacks.ICallback;
import com.minonia.p2p.callbacks.IGetContactsCardsCallback;
import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.callbacks.IGetSettingsCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.settings.Settings;

import org.apache.commons.io.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Fetches a file that is not an item of the peer's inventory but one of its export files, named
 * as RemoteStorageManager.META_FILE_NAME_*: the contacts' vCards, the settings, or the messages
 * of a category (the name without its extension).
 */
public class PeerToPeerCommandInterpreter {

    private final Client mClient;
    private final ILocalStorage mLocalStorage;
    private final int mTimeOut;

    public PeerToPeerCommandInterpreter(Client client, ILocalStorage localStorage, int timeOut) {
        mClient = client;
        mLocalStorage = localStorage;
        mTimeOut = timeOut;
    }

    /** The received file, or null after the callback has been told of the error. */
    public File interpret(File file, final RemoteStorageManager.TransferCallback callback) {
        final String name = file.getId();
        final java.io.File target = new java.io.File(mLocalStorage.parseFilePath(name));
        // A one-element array is used because the anonymous callbacks can capture only effectively
        // final locals; they write result[0] on success.
        final File[] result = new File[1];
        // onStart is reported before the request, even if the request then fails.
        callback.onStart();
        if (RemoteStorageManager.META_FILE_NAME_CONTACTS.equals(name)) {
            mClient.getContactsCards(mTimeOut, new Failing(callback) {
                @Override
                public void success(int length, InputStream stream) {
                    result[0] = save(stream, target, callback);
                }
            });
        } else if (RemoteStorageManager.META_FILE_NAME_SETTINGS.equals(name)) {
            mClient.getSettings(mTimeOut, new Failing(callback) {
                @Override
                public void success(Settings settings) {
                    try {
                        // The settings are written as UTF-8 JSON text; any failure while
                        // serializing or writing goes to onError and leaves the result null.
                        FileUtils.writeStringToFile(target, settings.asJson().toString(), StandardCharsets.UTF_8);
                        result[0] = new File(target.getPath());
                        // Reported instead of onSuccess, after the file is written, so the caller
                        // also gets the parsed settings.
                        callback.onSuccessRestoreSettings(settings);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                }

                @Override
                public void noContent() {
                    // An empty settings answer is reported as an error.
                    callback.onError(new P2PException("no settings"));
                }
            });
        } else {
            // Any other name is a messages category: the name up to its last '.', so sms.sync.json
            // asks for sms.sync. The name must contain a '.'.
            mClient.getMessages(name.substring(0, name.lastIndexOf('.')), mTimeOut, new Failing(callback) {
                @Override
                public void success(InputStream body, Map<String, List<String>> headers) {
                    result[0] = save(body, target, callback);
                }
            });
        }
        // Null if no success callback saved a file before the client call returned, which includes
        // every error path.
        return result[0];
    }

    /**
     * Copies the whole stream to target and reports onSuccess only after the copy; an IOException
     * goes to onError and yields null.
     */
    static File save(InputStream stream, java.io.File target, RemoteStorageManager.TransferCallback callback) {
        try {
            FileUtils.copyInputStreamToFile(stream, target);
            callback.onSuccess();
            return new File(target.getPath());
        } catch (IOException e) {
            callback.onError(e);
            return null;
        }
    }

    /** Tells the transfer callback of a failed request. */
    abstract static class Failing implements ICallback, IGetContactsCardsCallback, IGetSettingsCallback, IGetItemCallback {

        private final RemoteStorageManager.TransferCallback mCallback;

        Failing(RemoteStorageManager.TransferCallback callback) {
            mCallback = callback;
        }

        public void success(int length, InputStream stream) {
        }

        public void success(Settings settings) {
        }

        public void noContent() {
        }

        public void success(InputStream body, Map<String, List<String>> headers) {
        }

        @Override
        public void error(P2PException exception) {
            mCallback.onError(exception);
        }

        @Override
        public void timeOut() {
            mCallback.onError(new P2PException("timeout"));
        }

        @Override
        public void unAuthorized() {
            mCallback.onError(new P2PAuthException());
        }
    }
}

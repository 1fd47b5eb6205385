/*
 * Contract of a storage a transfer reads from: folder listings, file creation, download and
 * deletion, repositories, usage, and the local and remote versions. File operations report through
 * TransferCallback. Its isTransferStopped and isTransferPaused let an implementation poll the
 * caller mid-operation. Failures are thrown as RemoteStorageManagerException. The META_FILE_NAME
 * constants name the export files. PeerToPeerCommandInterpreter matches the contacts and settings
 * names exactly and treats any other name as a messages category.
 */
package com.minonia.mct.sdk.interfaces;

import com.minonia.mct.sdk.transfer.File;
import com.minonia.mct.sdk.transfer.Folder;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.mct.sdk.transfer.Repository;
import com.minonia.mct.sdk.transfer.StorageObject;
import com.minonia.mct.sdk.transfer.UsageInfo;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.utilities.Version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the content of a transfer is read from (a peer device, "p2p"), and the names of the
 * export files each side keeps in its cache directory.
 */
public interface RemoteStorageManager {

    /**
     * Matched by exact equality, so only this full name, suffix included, selects the vCard
     * request rather than a messages request.
     */
    String META_FILE_NAME_CONTACTS = "contacts.sync.vcf";
    String META_FILE_NAME_CALL_LOGS = "calllogs.sync.json";
    String META_FILE_NAME_SMS = "sms.sync.json";
    String META_FILE_NAME_MMS = "mms.sync.json";
    String META_FILE_NAME_SETTINGS = "settings.sync.json";
    String META_FILE_NAME_CALENDAR_EVENTS = "calendar.sync.json";
    String META_FILE_NAME_MMS_ATTACHMENTS = "mms.sync.attachments.zip";
    String META_FILE_NAME_APPSHORTCUTS = "application_shortcuts.sync.json";

    /** Reports one file operation. */
    interface TransferCallback {
        void onStart();

        void onSuccess();

        /**
         * Called in place of onSuccess when the settings export is received, with the settings
         * already parsed.
         */
        void onSuccessRestoreSettings(Settings settings);

        void onError(Exception e);

        void onProgress(ProgressInfo progressInfo);

        boolean isTransferStopped();

        boolean isTransferPaused();
    }

    /**
     * Wraps either a plain message or an underlying cause.
     */
    class RemoteStorageManagerException extends Exception {
        public RemoteStorageManagerException(String message) {
            super(message);
        }

        public RemoteStorageManagerException(Throwable cause) {
            super(cause);
        }
    }

    String getTag();

    StorageObject createStorageObjectFromJson(JSONObject json) throws JSONException;

    Folder getFolder(Folder folder) throws RemoteStorageManagerException;

    File createFile(File file, TransferCallback callback) throws RemoteStorageManagerException;

    void deleteFile(File file) throws RemoteStorageManagerException;

    File downloadFile(File file, TransferCallback callback) throws RemoteStorageManagerException;

    Repository createRepository() throws RemoteStorageManagerException;

    void deleteFolder(Folder folder) throws RemoteStorageManagerException;

    void deleteRepository() throws RemoteStorageManagerException;

    UsageInfo getUsageInfo() throws RemoteStorageManagerException;

    void cancel();

    Version getLocalVersion();

    Version getRemoteVersion();

    void setLocalVersion(Version version);

    void setRemoveVersion(Version version);
}

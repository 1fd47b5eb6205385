/*
 * Declares the calls a client makes on the transfer service: discovery, PIN and authentication,
 * server start and stop, requests for inventory, media, settings, calls and contacts, transfer and
 * restore control, and Wi-Fi, version, encryption and session details. Stub is a Binder that
 * registers itself under a fixed descriptor and is its own binder. Calls on it run as ordinary
 * Java calls in the caller's thread, with no marshalling between processes.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The transfer service's binder interface (AIDL style). The service runs in the app's own process,
 * so a bound client casts the binder it gets to this interface.
 */
public interface TransferServiceRemoteInterface extends IInterface {

    /** The service's side: ServiceWrapper implements it. */
    abstract class Stub extends Binder implements TransferServiceRemoteInterface {

        /**
         * attachInterface registers the stub under this string, so a client's queryLocalInterface
         * with the same descriptor returns the stub itself.
         */
        private static final String DESCRIPTOR = "com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder, so handing it out as an IBinder and casting it back
            // yields the same object.
            return this;
        }
    }

    /**
     * Every method declares RemoteException, as an AIDL interface does. When a client in the same
     * process calls the stub directly, the methods run as plain calls.
     */
    void broadcast(int timeout, String id, String displayName, String key, String address, int port) throws RemoteException;

    void setClientInActivityTimeOut(long clientInactivityTimeOut) throws RemoteException;

    boolean isFeedbackScoreRetrieved() throws RemoteException;

    void getFeedbackScore() throws RemoteException;

    String getDataCollection(int timeout) throws RemoteException;

    void setDataCollection(String rawdataCollection) throws RemoteException;

    /**
     * Matches TransferHandler.isRunning, which is true from the call to transfer until its worker
     * thread ends.
     */
    boolean isTransferRunning() throws RemoteException;

    void discover(int timeout, String append, String id, String displayName, String key, String onDiscoveredAction) throws RemoteException;

    void stopDiscovery() throws RemoteException;

    boolean startServer(int port, boolean usePinMD5) throws RemoteException;

    void stopServer() throws RemoteException;

    void prepareTransfer(String remoteStorageTag, String ip, int port, boolean usePinMD5) throws RemoteException;

    void requestPin(int timeout, String pin, String onResultAction) throws RemoteException;

    void resetInventory() throws RemoteException;

    boolean isMediaRetrieved() throws RemoteException;

    int getMediaProgressPercentage() throws RemoteException;

    boolean isHTTPSused() throws RemoteException;

    void getMedia(int timeout, String folder, int limit, boolean fileShare) throws RemoteException;

    void getItemsFromUserInventory(String userInventory, int timeout, String folder, int limit, boolean fileShare) throws RemoteException;

    boolean getSettings(int timeout) throws RemoteException;

    void adjustRetry(int adjustFlag, int adjustLength) throws RemoteException;

    void auth(int timeout, String pin) throws RemoteException;

    boolean isAuthenticated() throws RemoteException;

    int getServerPort() throws RemoteException;

    String getServerIP() throws RemoteException;

    void testPing(int sequence, String payload) throws RemoteException;

    void setBytesPerSecond(long bytesPerSecond) throws RemoteException;

    long getBytesPerSecond() throws RemoteException;

    /**
     * path, resumePath, capacityPercentage and downloadMode match TransferHandler's constructor
     * parameters, and sdCardRestore matches the argument of its transfer method; a handler built
     * with downloadMode false never transfers.
     */
    void startTransfer(String localStoragePath, String path, String resumePath, int capacityPercentage, boolean downloadMode, boolean sdCardRestore) throws RemoteException;

    /**
     * stopTransfer, pauseTransfer and resumeTransfer match TransferHandler's stop, pause and
     * resume. A pause only sets a flag that the remote storage manager reads through its callback.
     */
    void stopTransfer() throws RemoteException;

    void cancelTransfer() throws RemoteException;

    void pauseTransfer() throws RemoteException;

    void resumeTransfer() throws RemoteException;

    void exitApp() throws RemoteException;

    /**
     * Matches TransferHandler.userFinished, which posts nothing to the peer after a stop.
     */
    void userFinished() throws RemoteException;

    /**
     * Matches TransferHandler.getSessionTime, read from the handler's WireStatistic.
     */
    long getTransferSessionTime() throws RemoteException;

    void setEncryptionKey(String key) throws RemoteException;

    void storeEncryptionKey(String key) throws RemoteException;

    boolean isEncryptionOn() throws RemoteException;

    void setSecondaryPort(int port) throws RemoteException;

    void setSessionID(String sessionid) throws RemoteException;

    String getSessionID() throws RemoteException;

    void getCalls(int timeout, int limit) throws RemoteException;

    String getTargetInfoJSONString() throws RemoteException;

    String getMySourceInfoJSONString() throws RemoteException;

    String getSourceInfoJSONString(int timeOut) throws RemoteException;

    int getContactsCards(int timeOut, String destination) throws RemoteException;

    void setWifiSSID(String wifiSSID) throws RemoteException;

    void setWifiDirectID(String wifiDirectID) throws RemoteException;

    String getWifiDirectID() throws RemoteException;

    void setWifiPassword(String wifiPassword) throws RemoteException;

    String getWifiSSID() throws RemoteException;

    String getWifiPassword() throws RemoteException;

    void setWIFICapabilities(String wifiCapabilities) throws RemoteException;

    String getWIFICapabilities() throws RemoteException;

    void setLocalVersion(String version) throws RemoteException;

    String getLocalVersion() throws RemoteException;

    void setRemoteVersion(String version) throws RemoteException;

    void setRemoteVersionAndOs(String version, String remoteOS) throws RemoteException;

    void setDataCollectionEncrypted(boolean encryptDataCollection) throws RemoteException;

    boolean isDataCollectionEncrypted() throws RemoteException;

    void setContentPairingRetryCount(int retryCount) throws RemoteException;

    void setContentPairingRetrySleep(int durationInSec) throws RemoteException;

    int getContentPairingRetryCount() throws RemoteException;

    int getContentPairingRetrySleep() throws RemoteException;

    /**
     * restoreOnCancel, resumeRestore and stopRestore take the same arguments as TransferHandler's
     * setrestoreOnCancel, resumeRestore and cancelDataclassRestore, where any non-zero data class
     * stops the restore.
     */
    void restoreOnCancel(boolean restore) throws RemoteException;

    void resumeRestore() throws RemoteException;

    void stopRestore(int dataClass) throws RemoteException;

    void resetTransferHandler() throws RemoteException;
}

/*
 * Adapts a peer-to-peer client to the RemoteStorageManager interface, mainly to list remote
 * folders and download their files into local storage. configure builds the PeerToPeer holder and
 * the shared transfer buffer, and it must run before any call that touches mPeer2Peer.
 * downloadFile picks one of three paths: an iOS OTG file move, a USB OTG import by numeric item
 * id, or a download streamed through the client. On the streamed path, transferFile and
 * transferChunked copy the body in buffer-sized reads and handle pause, stop, progress and a
 * one-read offset. Files that are not PeerToPeerFile go to a PeerToPeerCommandInterpreter, and the
 * create, delete and repository calls do nothing or return fixed values.
 */
package com.minonia.mct.sdk.transfer;

import android.hardware.usb.UsbDevice;

import com.minonia.mct.sdk.content.transfer.iosotg.OTGiosUtil;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.io.ILocalStorage;
import com.minonia.mct.sdk.otg.OTGManager;
import com.minonia.p2p.Client;
import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.MinoniaIOUtils;
import com.minonia.p2p.utilities.Version;
import com.minonia.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PeerToPeerRemoteStorageManager implements RemoteStorageManager {
    private static final String TAG = PeerToPeerRemoteStorageManager.class.getSimpleName();
    protected final Log mLog;
    protected PeerToPeer mPeer2Peer = null;
    /**
     * configure sets one buffer that every transfer reuses; its length sets both the read chunk
     * size in transferChunked and the output buffering in transferFile.
     */
    protected byte[] transferBuffer;

    public PeerToPeerRemoteStorageManager(Log log) {
        mLog = log;

    }

    /**
     * Replaces any previous peer holder. The array is kept as passed, so a caller that still holds
     * it shares it with this manager.
     */
    public void configure(Client client, ILocalStorage local, int downloadTimeOut, byte[] transferBuffer) {
        mPeer2Peer = new PeerToPeer(client, local, downloadTimeOut);
        this.transferBuffer = transferBuffer;
        mLog.d(TAG, "configure peer, trans buffer=%d", transferBuffer.length);
    }
    /**
     * Allocates a fresh zeroed buffer of the given size; a negative size makes the array creation
     * throw.
     */
    public void configure(Client client, ILocalStorage local, int downloadTimeOut, int transferBufferSize) {
        configure(client, local, downloadTimeOut, new byte[transferBufferSize]);

    }

    @Override
    public String getTag() {
        return "p2p";
    }

    /**
     * Only objects whose "jsonType" is "P2PFILE" are rebuilt, as PeerToPeerFile, and any other
     * type yields null. A missing "jsonType" key makes getString throw JSONException.
     */
    @Override
    public StorageObject createStorageObjectFromJson(JSONObject json) throws JSONException {
        String jsonType = json.getString("jsonType");
        if ("P2PFILE".equals(jsonType)) {
            return new PeerToPeerFile(json);
        }
        return null;
    }


    /**
     * Asks the client for the items under the folder id and reads the collection back from
     * GetFolderCallback. A null collection becomes an exception rather than an empty folder.
     */
    @Override
    public Folder getFolder(Folder folder) throws RemoteStorageManagerException {
        final GetFolderCallback getItemsCallback = new GetFolderCallback(mLog, folder);
        mPeer2Peer.getClient().getItems(mPeer2Peer.getDownloadTimeOut(), folder.getId(), 100000, false, getItemsCallback);
        final ItemCollection itemCollection = getItemsCallback.getResult();
        if (itemCollection == null) {
            throw new RemoteStorageManagerException("getFolder got null result from the callback");
        }

        return createFolderFromItemCollection(folder, itemCollection);
    }

    /**
     * Builds a new Folder with the target's id. Each key of the additional-items map becomes an
     * empty subfolder, and each item in every media-type map becomes a PeerToPeerFile with its
     * original path. Null maps or a null media-type array add nothing, so an empty collection
     * gives an empty folder.
     */
    private Folder createFolderFromItemCollection(Folder targetFolder, ItemCollection itemCollection) {

        Folder folder = new Folder(targetFolder.getId());

        Map<String, String> subfolders = (itemCollection.getAdditional() == null) ? null : itemCollection.getAdditional().getItems();
        if (subfolders != null) {
            for (String subfolderId : subfolders.keySet()) {
                Folder subFolder = new Folder(subfolderId);
                mLog.d(TAG, "getFolder: adding subfolder: %s", subFolder);
                folder.addContent(subFolder);
            }
        }
        String[] mediaTypes = itemCollection.getMediaTypes();
        if (mediaTypes != null) {
            for (String mediaType : mediaTypes) {
                HashMap<String, Item> mediaTypeItems = itemCollection.getMediaItems(mediaType);
                if (mediaTypeItems != null) {
                    for (String itemId : mediaTypeItems.keySet()) {
                        Item item = mediaTypeItems.get(itemId);
                        PeerToPeerFile file = new PeerToPeerFile(item, item.getOriginalPath());
                        mLog.d(TAG, "getFolder: adding file: %s", file);
                        folder.addContent(file);
                    }
                }

            }
        }

        return folder;
    }

    /**
     * Returns the given file unchanged without contacting the peer; the callback is never invoked.
     */
    @Override
    public File createFile(File file, TransferCallback callback) throws RemoteStorageManagerException {
        return file;
    }

    @Override
    public void deleteFile(File file) throws RemoteStorageManagerException {
    }

    /**
     * Removes the destination after a failed streamed transfer. A null or absent file is ignored,
     * and any exception from delete is caught and dropped, so cleanup never replaces the error
     * already passed to the callback.
     */
    private void  delFile(java.io.File file){
        if( file != null && file.exists() ){
            try {
                file.delete();
            } catch (Exception ex) {

            }
        }
        
    }

    /**
     * The result lives in a one-element array so the anonymous callback can set it. The method
     * returns whatever the array holds when the chosen path returns: null after any failure, and
     * null on the client path unless success has already run by then. Every exception, including
     * the interpreter's, is rethrown wrapped in RemoteStorageManagerException.
     */
    @Override
    public File downloadFile(final File file, final TransferCallback transferCallback) throws RemoteStorageManagerException {

        final File[] result = new File[1];
        try {
            if (file instanceof PeerToPeerFile) {
                final PeerToPeerFile p2pFile = (PeerToPeerFile) file;
                final String targetFile = mPeer2Peer.getLocalStorage().parseFilePath(p2pFile.getItem().getOriginalPath());
               /**
                * Ensures Destination folder exists atleast
                * **/
               final  java.io.File destination = new java.io.File(targetFile);
                // The target's folder is created before any of the three paths writes there;
                // transferFile repeats this check for the streamed path.
                if( !destination.getParentFile().exists()){
                    destination.getParentFile().mkdirs();
                }
                // The OTG state is read once per download, and iOS OTG mode is checked first, so
                // it wins over plain OTG mode.
                OTGManager observer = OTGManager.getInstance(null, null, null);
                if(observer.isIosOTGModeActive())
                {
                    transferCallback.onStart();
                    try
                    {
                        final Item mOTGItem = p2pFile.getItem();
                        // Success needs the moved byte count to equal the item's declared size
                        // exactly. For example, 5000 bytes moved for a 5000-byte item gives
                        // onSuccess, while 4999 gives a size-mismatch error.
                        long mtransferred = OTGiosUtil.moveFile(mOTGItem.getServerPath(), targetFile);

                        if (mtransferred == mOTGItem.getSizeInBytes()) {
                            result[0] = new PeerToPeerFile(mOTGItem, targetFile);
                            transferCallback.onSuccess();
                        } else {
                            final String errorMsg = "File size mismatch: expected=" + p2pFile.getItem().getSizeInBytes() + ", written=" + mtransferred;
                            transferCallback.onError( new RemoteStorageManagerException(errorMsg));

                        }

                    }catch(Exception ex)
                    {
                        transferCallback.onError(new RemoteStorageManagerException(ex));
                    }
                    
                }
                else
                {
                    if(observer.isOTGModeActive()){
                       final UsbDevice mUSBDevice = observer.getOTGModeDevice();
                        transferCallback.onStart();
                        // The importer needs a numeric id. The item id is tried first, then the
                        // server path, and each falls back to 0 when it is not a decimal integer.
                        // For example, id "a1" with server path "42" gives 42; if both fail, the 0
                        // reports "OTG Transfer Error1" and nothing is imported.
                        int itemId = 0;
                        try {
                            itemId = Integer.valueOf(p2pFile.getItem().getId());
                        }
                        catch (NumberFormatException exception)
                        {
                            itemId = 0;
                        }
                        if(0 == itemId){

                            try {
                                itemId = Integer.valueOf(p2pFile.getItem().getServerPath());
                            }
                            catch (NumberFormatException exception)
                            {
                                itemId = 0;
                            }


                        }
                        if(0 == itemId){
                                transferCallback.onError(new P2PException("OTG Transfer Error1"));
                        }
                        else if(true == observer.importFile(mUSBDevice.getDeviceName(), itemId, targetFile)){
                            result[0] = new PeerToPeerFile(p2pFile.getItem(), targetFile);
                            
                            // A restored file whose path contains "settings.sync.json" is read
                            // back, parsed as JSON into Settings and reported through
                            // onSuccessRestoreSettings instead of onSuccess.
                            if (targetFile.contains("settings.sync.json")) {
                                try {
                                    final FileInputStream resultFileInputStream = new FileInputStream(targetFile);
                                    final com.minonia.p2p.containers.settings.Settings settings = new com.minonia.p2p.containers.settings.Settings(new JSONObject(MinoniaIOUtils.toString(resultFileInputStream)));
                                    resultFileInputStream.close();
                                    mLog.d(TAG, "downloadFile setiings JSON: " + settings.toString());
                                    transferCallback.onSuccessRestoreSettings(settings);
                                } catch (JSONException e) {
                                    
                                } catch (IOException e) {
                                   
                                }
                                
                            } else {
                                transferCallback.onSuccess();
                            }
                        }else {
                                transferCallback.onError(new P2PException("OTG Transfer Error2"));
                        }

                    }
                    else
                    {
                        
                        // The client hands over the body through callbacks, and onStart fires only
                        // once a body arrives. Every failure branch below reports its error first
                        // and then deletes the destination.
                        mPeer2Peer.getClient().getItem(p2pFile.getItem(), mPeer2Peer.getDownloadTimeOut(), new IGetItemCallback() {

                            @Override
                            public void success(InputStream body, Map<String, List<String>> headers) {
                                transferCallback.onStart();
                                try {

                                    final long transferredSize = transferFile(body, targetFile, p2pFile.getItem().getSizeInBytes(), transferCallback);
                                    long p2sSize = 0;
                                    // A positive "updated-size" header gives a second accepted
                                    // length, taken from the first value if the header repeats. A
                                    // non-numeric value makes Long.parseLong throw
                                    // NumberFormatException out of success.
                                    if (null != headers) {
                                        if (headers.containsKey("updated-size")) {
                                            String value = headers.get("updated-size").get(0);

                                            p2sSize = Long.parseLong(value);
                                            mLog.d(TAG, "header values : Updated Size : " + p2sSize);
                                        }
                                    }
                               
                                    // For example, an item listed as 1000 bytes but served with
                                    // updated-size 1200 succeeds when 1200 bytes are written. 1100
                                    // bytes written fails both checks and reports SIZE_MISMATCH,
                                    // as does a transfer stopped early.
                                    if (transferredSize == p2pFile.getItem().getSizeInBytes() || (p2sSize > 0 && transferredSize == p2sSize)) {
                                        result[0] = new PeerToPeerFile(p2pFile.getItem(), targetFile);
                                        transferCallback.onSuccess();
                                    } else {
                                        final String errorMsg = "File size mismatch: expected=" + p2pFile.getItem().getSizeInBytes() + ", written=" + transferredSize;
                                        transferCallback.onError(new P2PHttpException(HttpStatus.SIZE_MISMATCH.getRequestStatus(), errorMsg));
                                        /*
                                        *Remove the partial file if size is mismatched
                                        */
                                       delFile(destination);
                                    }
                                } catch (IOException e) {
                                    transferCallback.onError(new RemoteStorageManagerException(e));
                                    /*
                                     *Remove the partial file 
                                    */
                                    delFile(destination);
                                }
                            }

                            @Override
                            public void error(P2PException exception) {
                                 transferCallback.onError(exception);
                                 /*
                                 *Remove the partial file 
                                */
                                delFile(destination);
                            }

                            @Override
                            public void timeOut() {
                                transferCallback.onError(new P2PException("timeout"));
                                /*
                                 *Remove the partial file 
                                 */
                                delFile(destination);
                            }

                            @Override
                            public void unAuthorized() {
                                transferCallback.onError(new RemoteStorageManagerException(new P2PAuthException()));
                                /*
                                 *Remove the partial file 
                                 */
                                delFile(destination);
                            }
                           
                        });
                    }
                    
                
                }
            } else {
                // Anything other than a PeerToPeerFile is handed to a fresh interpreter built from
                // the same client, local storage and timeout, and its result is returned directly.
                PeerToPeerCommandInterpreter interp = new PeerToPeerCommandInterpreter(mPeer2Peer.getClient(), mPeer2Peer.getLocalStorage(), mPeer2Peer.getDownloadTimeOut());
                return interp.interpret(file, transferCallback);
            }
        } catch (Exception e) {
            throw new RemoteStorageManagerException(e);
        }
        return result[0];
    }

    /**
     * Writes the stream to targetFile through a BufferedOutputStream sized like the transfer
     * buffer and returns the byte count from transferChunked. The finally block flushes and closes
     * the file even when a read or write throws, so the handle is released before the IOException
     * reaches the caller.
     */
    long transferFile(InputStream body, String targetFile, long bodyStreamSize, TransferCallback transferCallback) throws IOException {
        final java.io.File destination = new java.io.File(targetFile);
        if (!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }
        long totalWrittenSize = 0;
        mLog.d(TAG, "transferFile(): dest=%s, fileSize=%d, use bufferSize=%d", destination.getPath(), bodyStreamSize,
                transferBuffer.length);
        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destination), transferBuffer.length);
        long startTime = System.currentTimeMillis();
        try {

            totalWrittenSize = transferChunked(body, bufferedOutputStream, bodyStreamSize, transferCallback);
        } finally {
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        }
        // Adding 1 to the divisor keeps the logged speed from dividing by zero when the copy takes
        // under a millisecond; for example, 10000 bytes in 0 ms logs 10000.
        long timeTaken = (System.currentTimeMillis() - startTime);
        mLog.d(TAG, "transferFile(): target=%s: expectedSize=%d, writtenSize=%d bytes, time=%d mls, speed=%d wrtn/time",
                targetFile, bodyStreamSize, totalWrittenSize, timeTaken, totalWrittenSize / (timeTaken + 1));
        return totalWrittenSize;
    }

    /**
     * Copies until read returns 0 or -1, or until the callback reports a stop, and returns the
     * bytes written so far. A stop therefore gives a count below the expected size unless the copy
     * had already finished. While paused, it sleeps one second per pass and reads nothing.
     */
    long transferChunked(final InputStream body, final OutputStream bufferedOutputStream, final long bodyStreamSize,
            final TransferCallback transferCallback) throws IOException {
        // starts positive so a pause before the first read keeps the loop running
        int numRead = 1;
        long totalWrittenSize = 0;
        long transferredSoFar = 0;
        do {
            if (transferCallback.isTransferStopped()) {
                mLog.d(TAG, "STOPPED while transferChunked, totalWritten=%d out of fileSize=%d", totalWrittenSize, bodyStreamSize);

                return totalWrittenSize;
            }
            if (transferCallback.isTransferPaused()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
                continue;
            }
            numRead = body.read(transferBuffer);

            int adjust = 0;
            // When the client's adjustFlag is set, the first adjustLength bytes of this read are
            // skipped and the flag is cleared, so the offset applies to one read only. For
            // example, a 4096-byte read with adjustLength 100 writes bytes 100 to 4095 and counts
            // 3996.
            if (numRead > 0) {
                if(mPeer2Peer.client.adjustFlag > 0){
                    mLog.d(TAG, "adjustFlag is set, read=%d, adjustLength=%d", numRead, mPeer2Peer.client.adjustLength);
                    mPeer2Peer.client.adjustFlag = 0;
                    adjust = mPeer2Peer.client.adjustLength;
                    numRead = numRead - mPeer2Peer.client.adjustLength;
                    mLog.d(TAG, "applied adjustment: offset=%d, read=%d, adjustLength=%d", adjust, numRead, mPeer2Peer.client.adjustLength);
                }
                bufferedOutputStream.write(transferBuffer,adjust, numRead);
                totalWrittenSize += numRead;
                transferredSoFar += numRead;
                // Progress is reported once per full buffer length received, with the remainder
                // carried over, and reporting stops once the expected size is reached. With a
                // 4096-byte buffer and 1000-byte reads, the fifth read brings transferredSoFar to
                // 5000, sends one report and leaves 904.
                while (transferredSoFar >= transferBuffer.length && totalWrittenSize < bodyStreamSize) {
                    transferCallback.onProgress(new ProgressInfo(totalWrittenSize, bodyStreamSize));
                    transferredSoFar -= transferBuffer.length;
                }
            }
        } while (numRead > 0);

        return totalWrittenSize;
    }

    @Override
    public Repository createRepository() throws RemoteStorageManagerException {
        return null;
    }

    @Override
    public void deleteFolder(Folder folder) throws RemoteStorageManagerException {
    }

    @Override
    public void deleteRepository() throws RemoteStorageManagerException {
    }

    /**
     * Returns a new default UsageInfo; no usage is queried from the peer.
     */
    @Override
    public UsageInfo getUsageInfo() throws RemoteStorageManagerException {
        return new UsageInfo();
    }

    @Override
    public void cancel() {
    }

    /**
     * The version accessors delegate straight to the client, so they need configure to have run
     * first; setRemoveVersion sets the client's remote version.
     */
    @Override
    public Version getLocalVersion() {
        return mPeer2Peer.getClient().getLocalVersion();
    }

    @Override
    public Version getRemoteVersion() {
        return mPeer2Peer.getClient().getRemoteVersion();
    }

    @Override
    public void setLocalVersion(Version ver) {
        mPeer2Peer.getClient().setLocalVersion(ver);

    }

    @Override
    public void setRemoveVersion(Version ver) {
        mPeer2Peer.getClient().setRemoteVersion(ver);
    }

}

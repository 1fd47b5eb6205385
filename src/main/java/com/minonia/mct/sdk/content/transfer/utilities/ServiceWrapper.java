/*
 * Connects a remote-interface stub to the peer-to-peer layer, playing both sides of a transfer. As
 * the requesting side it drives a Client; as the serving side it runs a Server whose
 * IServerCallback answers from the source-side database and the Mct singleton. Most stub methods
 * start a Client request and then read a field that the request's callback sets, so fields such as
 * authorised, sourceInfo or parcelledContacts only reflect callbacks that ran before the call
 * returned. Status messages from the peer reach the synchronized handleStatus on new threads,
 * which moves transferStatus, starts activities and drives a Timer that watches server activity.
 * prepareTransfer must come before Client-based calls and startServer before server queries; a
 * TransferHandler is created lazily and reused while its tag and direction still match.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.content.transfer.db.DB_SOURCE_SIDE;
import com.minonia.mct.sdk.content.transfer.device.P2PContacts;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.otg.OTGManager;
import com.minonia.mct.sdk.transfer.PeerToPeerRemoteStorageManager;
import com.minonia.p2p.Client;
import com.minonia.p2p.Server;
import com.minonia.p2p.callbacks.GetContactsInfo;
import com.minonia.p2p.callbacks.IAuthCallback;
import com.minonia.p2p.callbacks.IFeedbackScoreCallback;
import com.minonia.p2p.callbacks.IGeneratePinCallback;
import com.minonia.p2p.callbacks.IGetContactsCallback;
import com.minonia.p2p.callbacks.IGetContactsCardsCallback;
import com.minonia.p2p.callbacks.IGetDataCollectorCallback;
import com.minonia.p2p.callbacks.IGetItemCollectionResult;
import com.minonia.p2p.callbacks.IGetSettingsCallback;
import com.minonia.p2p.callbacks.IGetSourceInfoCallback;
import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.callbacks.IRequestCallback;
import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.callbacks.RawContentResult;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.CapabilitiesMatrix;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.Content;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.FileShareContent;
import com.minonia.p2p.containers.IInstanceIdentity;
import com.minonia.p2p.containers.InstanceIdentity;
import com.minonia.p2p.containers.InventoryItems;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Os;
import com.minonia.p2p.containers.Progress;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.Status.Statuses;
import com.minonia.p2p.containers.StorageSpace;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.discovery.Identity;
import com.minonia.p2p.discovery.UDPPairing;
import com.minonia.p2p.events.DeviceInfo;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.handlers.BaseHandler;
import com.minonia.p2p.handlers.server.ChunkedRequest;
import com.minonia.p2p.handlers.server.ChunkedResponse;
import com.minonia.p2p.helpers.HeaderParser;
import com.minonia.p2p.server.HttpEngine;
import com.minonia.p2p.utilities.Utilities;
import com.minonia.p2p.utilities.Version;
import com.minonia.p2p.utilities.WireStatistic;

import ezvcard.util.org.apache.commons.codec.binary.Base64;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceWrapper {

    /**
     * Number of getItems attempts made by the inventory loops before they give up. The constructor
     * copies it into contentPairingRetryCount, which setContentPairingRetryCount can later
     * replace.
     */
    final int DEFAULT_CONTENT_PAIRING_RETRY_COUNT = 24;
    /**
     * Seconds to sleep after each not-ready inventory reply; the loops multiply it by 1000 before
     * Thread.sleep. With the default 24 retries, the not-ready waits alone add up to 24 × 5 = 120
     * seconds, on top of the request time.
     */
    final int DEFAULT_CONTENT_PAIRING_RETRY_SLEEP = 5;
    private static final String SERVER_CALLBACK_TAG = "ServiceWrapper.IServerCallback";
    /**
     * Weights chosen by getTimeoutWeight. A timeout above TIME_THRESHOLD_MLS gets 5 and a shorter
     * one gets 20. For example, 10000 ms gives a timer period of 200000 ms, while 120000 ms gives
     * 600000 ms.
     */
    private static final int BIGGER_TIMEOUT_MULTIPLIER = 5;
    private static final int SMALLER_TIMEOUT_MULTIPLIER = 20;
    private static final int TIME_THRESHOLD_MLS = 60000;


    /**
     * Application context used for databases, shared preferences, broadcasts through
     * MCTBroadcastManager, and the activities started by handleStatus.
     */
    Context context;
    /**
     * Serving-side peer. It is non-null only between a successful startServer and stopServer, and
     * getServerPort, getServerIP, applyContactCompatiblilty and the version checks in the server
     * callback all dereference it.
     */
    Server server;
    /**
     * Requesting-side peer. It is created by prepareTransfer with the "p2p" tag and cleared by any
     * other tag; most stub calls do nothing or throw while it is null.
     */
    Client client;
    TransferServiceRemoteInterface.Stub stub;
    /**
     * A single pairing object shared by broadcast, discover and stopDiscovery, so stopDiscovery
     * stops whatever discovery is running on it.
     */
    UDPPairing pairing = new UDPPairing();
    /**
     * Cleared at the start of every auth call and set only by that request's success callback, so
     * isAuthenticated reports false after an error, timeout or unauthorized reply.
     */
    boolean authorised;
    String wifiSSID = "";
    String wifiPassword = "";
    String wifiCapabilities = "";
    /**
     * Throughput given to WireStatistic in createTransferHandler. A new value only reaches
     * handlers created after it is set.
     */
    long bytesPerSecond;
    /**
     * Reset to null by getSourceInfoJSONString and filled with a copy of the peer's reply by its
     * success callback; the JSON result is built from this field.
     */
    SourceInfo sourceInfo;
    P2PContacts parcelledContacts;
    /**
     * Standard contact count handed to the TransferHandler. getMedia zeroes it,
     * extractStandardItems sets it from the remote contacts item, and createTransferHandler forces
     * it to 1 for a Windows remote or iOS OTG mode.
     */
    int standardContacts;
    /**
     * Cleared by every server getItems request and set by beginTransfer, so only the first getItem
     * after an inventory request runs beginTransfer's body.
     */
    boolean transferringToClient;
    TransferHandler transferHandler;
    /**
     * Polled through isMediaRetrieved and getMediaProgressPercentage. getMedia resets both,
     * inventory success sets mediaRetrieved, and not-ready replies update the percentage.
     */
    boolean mediaRetrieved = false;
    int mediaProgressPercentage = 0;
    /**
     * Inactivity limit in milliseconds, as logged by its setter. runInactivityTimer replaces a
     * value of zero or less with 10000, and checkInactiveConnection compares the time since the
     * server's last activity against it.
     */
    long clientInactivityTimeOut;
    String savedMainEncryptionKey;
    /**
     * Session identifier copied into every SourceInfo built by getMySourceInfo. It is set directly
     * by setSessionID or taken from the peer's source info header in the server getSourceInfo.
     */
    String generated_sessionid = "";

    /**
     * JSON text of the peer's source info as received in the get-source-info header, after any
     * Base64 decoding; getTargetInfoJSONString returns it and is empty until the header arrives.
     */
    String targetSourceinfoJson = "";
    SourceInfo targetSourceInfo;
    /**
     * Port text reported in getMySourceInfo, but only while a server exists; setSecondaryPort
     * stores it as a decimal string.
     */
    String secondaryPort = "";

    /**
     * Serving-side transfer state, changed only by handleStatus. Once it reaches cancelled or
     * complete, later requesting, started and progress messages are ignored until userFinished or
     * appExit resets it to none.
     */
    Status.Statuses transferStatus = Statuses.none;
    /**
     * Timer of the inactivity check. runInactivityTimer replaces it, and cancelTimer cancels it
     * and sets it to null.
     */
    Timer timer;
    /**
     * Period last used to schedule the timer (timeout × multiplier). When a new product differs
     * from it, runInactivityTimer cancels and reschedules.
     */
    private long delayRateTO;


    String localVersion = "";
    String remoteVersion = "";
    String remoteDeviceOS = "";
    /**
     * Read live by every IConfiguration from createConfiguration, so a change also reaches an
     * existing Client or Server whenever it asks.
     */
    boolean encryptDataCollection;
    /**
     * Data collection shared by both sides. setDataCollection parses it, getDataCollection
     * replaces it with the peer's reply (or null), startTransfer hands it to the TransferHandler,
     * and the server callback serves it unchanged.
     */
    private DataCollection mDataCollection = new DataCollection();
    int contentPairingRetryCount;
    int contentPairingSleep;
    /**
     * Remembered so that every TransferHandler created later gets the same restore-on-cancel flag;
     * restoreOnCancel also applies it to the current handler.
     */
    boolean restoreOnCancel = true;
    boolean feedbackRetrieved;

    /**
     * Identity returned by every configuration from this instance. It is made once per wrapper,
     * with the creation time in milliseconds as its last part.
     */
    private final IInstanceIdentity INSTANCE_IDENTITY;

    /**
     * Set when the peer asks this server for source info, and cleared by startServer. While it is
     * false and extraction is unfinished, a requesting status only broadcasts the
     * backward-compatibility scanning action.
     */
    boolean sourceInfoRequested = false;
    String wifiDirectID = "";

    /**
     * Only a PeerToPeerRemoteStorageManager is configured: it gets the current client, a
     * LocalStorage at localPath and the two fixed numbers shown. Any other manager is left
     * untouched. With no client, a NullPointerException with a guiding message is thrown before
     * anything is configured.
     */
    private void configureRemoteStorageManager(RemoteStorageManager remoteStorageManager, String localPath) {
        if (remoteStorageManager instanceof PeerToPeerRemoteStorageManager){
            if (client == null){
                throw new NullPointerException("ERROR client is null, have you called prepareTransfer(MobileContentTransfer.REMOTE_STORAGE_MANAGER_TAG_P2P, ip, port) method?");
            }

            ((PeerToPeerRemoteStorageManager) remoteStorageManager).configure(this.client, new LocalStorage(localPath), 10 * 1000, 4 * 1024 * 1024);
        }
    }


	/**
     * Instantiates a new service wrapper.
     *
     * @param context the context
     */
    public ServiceWrapper(Context context) {
        // The identity is built before the stub exists, so every configuration the stub creates
        // sees the same value.
        INSTANCE_IDENTITY = new InstanceIdentity(Os.android, "P2PAndroid", String.valueOf(System.currentTimeMillis()));
    	this.context = context;
        // The retry settings start from the defaults, and stub setters can change them before an
        // inventory request.
        contentPairingRetryCount = this.DEFAULT_CONTENT_PAIRING_RETRY_COUNT;
        contentPairingSleep = this.DEFAULT_CONTENT_PAIRING_RETRY_SLEEP;
    	// The stub is built in the constructor so getStub is non-null from the start.
    	createStub();

	}


    /**
     * Gets the stub.
     *
     * @return the stub
     */
    public TransferServiceRemoteInterface.Stub getStub() {
        return stub;
    }

    /**
     * Creates the stub.
     */
    void createStub() {

        // Anonymous stub whose methods run against this wrapper's fields. Request-style methods
        // start a Client call and read a shared field that the call's callback writes.
        stub = new TransferServiceRemoteInterface.Stub() {

            @Override
            public void broadcast(int timeout, String id, String displayName, String key, String address, int port) throws RemoteException {
                // Announces the given identity to the address and port through the shared pairing
                // object for the given timeout.
                pairing.broadcast(new InetSocketAddress(address, port), new Identity(id, displayName, key, address, port), timeout);
            }

            @Override
            public void setClientInActivityTimeOut(long clientInactivityTimeOut) {
                // Only takes effect on the next runInactivityTimer call, because a running timer
                // keeps its scheduled period.
                ServiceWrapper.this.clientInactivityTimeOut = clientInactivityTimeOut;
                Logging.logInfo("mobileContentTransfer_Service", "setClientInActivityTimeOut (MS) : " + ServiceWrapper.this.clientInactivityTimeOut);
            }

            /* feedbackRetrieved is set when a response, notReady, timeout or error is returned */
            @Override
            public boolean isFeedbackScoreRetrieved() {
               return feedbackRetrieved;
            }

            @Override
            public void getFeedbackScore() throws RemoteException {
                // The flag is cleared before the request, and an unAuthorized reply leaves it
                // false, so callers polling isFeedbackScoreRetrieved keep waiting in that case.
                feedbackRetrieved = false;
                Logging.logInfo("mobileContentTransfer_Service", "client has initiated a feedback score request");

                ServiceWrapper.this.client.getFeedbackScore(10 * 1000, new IFeedbackScoreCallback() {

                    @Override
                    public void success(FeedbackScore feedback) {
                        Logging.logInfo("mobileContentTransfer_Service","client has received feedback score response successfully");
                        feedbackRetrieved = true;
                        if(feedback != null) {
                            // A null score is only logged, so any score already stored in Mct
                            // stays in place.
                            Mct.getInstance().setFeedbackScore(feedback);
                        } else {
                            Logging.logDebug("mobileContentTransfer_Service", "getFeedbackScore -- feedback object null");
                        }
                    }

                    @Override
                    public void notReady(int percentage, Progress progress) {
                        feedbackRetrieved = true;
                    }

                    @Override
                    public void error(P2PException exception) {
                        feedbackRetrieved = true;
                    }

                    @Override
                    public void timeOut() {
                        feedbackRetrieved = true;
                    }

                    @Override
                    public void unAuthorized() {}
                });
            }

            @Override
            public String getDataCollection(int timeout) {
                // Cleared first so a collection from an earlier call is never returned. If no
                // success callback has run by the time client.getDataCollection returns, the
                // asJson call throws, the catch logs it, and the empty string is returned.
                mDataCollection = null;
                try {
                    if (client != null) {
                        client.getDataCollection(timeout, new IGetDataCollectorCallback() {

                            @Override
                            public void success(DataCollection dataCollection) {

                                mDataCollection = dataCollection;
                            }

                            @Override
                            public void error(P2PException exception) {
                            }

                            @Override
                            public void timeOut() {
                            }

                            @Override
                            public void unAuthorized() {
                            }
                        });
                        return mDataCollection.asJson().toString();
                    }
                } catch (Exception e) {
                    Logging.logError("mobileContentTransfer_Service", "getDataCollection", e);
                }

                // Also the result when there is no client, which is the same value a failed or
                // missing reply gives.
                return "";
            }

            @Override
            public void setDataCollection(String rawdataCollection) {
                Logging.logDebug("mobileContentTransfer_Service", "setDataCollection begin");
                try {
                    Logging.logDebug("mobileContentTransfer_Service", "setDataCollection: Converting string to jsonobject: " + rawdataCollection);
                    // A parse failure is caught below, leaving mDataCollection as it was and
                    // sending nothing to OTGManager.
                    JSONObject json = new JSONObject(rawdataCollection);
                    Logging.logDebug("mobileContentTransfer_Service", "setDataCollection: jsonobject: " + json.toString());
                    mDataCollection = new DataCollection(json);
                    Logging.logDebug("mobileContentTransfer_Service", "setDataCollection: mDataCollection: " + mDataCollection.toString());
                    // The parsed collection is re-serialised with an indent of 1 and its bytes are
                    // passed to OTGManager, so the OTG side receives the normalised form rather
                    // than the raw input.
                    OTGManager.OTGDataCollectorStatus(mDataCollection.asJson().toString(1).getBytes());
                } catch (Exception e) {
                    Logging.logError("mobileContentTransfer_Service", "setDataCollection", e);
                }
                Logging.logDebug("mobileContentTransfer_Service", "setDataCollection end");
            }

            @Override
            public boolean isTransferRunning() throws RemoteException {
                // False both when no handler exists and when it has stopped.
                return transferHandler != null && transferHandler.isRunning();
            }

            @Override
            public void discover(int timeout, String append, final String id, String displayName, String key, final String onDiscoveredAction) throws RemoteException {
                Identity identity = new Identity(id, displayName, key);
                // Each identity found is broadcast under the caller's action with the Identity as
                // the "result" extra, once per discovery callback.
                pairing.discover(identity, append, timeout, new UDPPairing.DiscoveryCallback() {

                    @Override
                    public void discovered(Identity identity) {
                        Intent intent = new Intent(onDiscoveredAction);
                        intent.putExtra("result", identity);
                        MCTBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void stopDiscovery() throws RemoteException {
                pairing.stop();
            }

            @Override
            public boolean startServer(int port, boolean usePinMD5) throws RemoteException {
                // Cleared on every call, even when the server already runs, so handleStatus treats
                // the next requesting status as if no source info had been asked for yet.
                sourceInfoRequested = false;
                // An existing server is kept as is: a second call returns true without honouring a
                // new port or usePinMD5.
                if(server == null){
                	server = new Server(createConfiguration(usePinMD5), createLogging());
                    server.setLocalVersion(new Version(localVersion));
                    server.setTempFileManagerFactory(createTempFileManager());
                    try {
                    	server.start(port, createServerCallback());
                        Logging.logInfo("mobileContentTransfer_Service", "Starting Server...Success");
                    } catch (P2PException e) {
                        Logging.logError("mobileContentTransfer_Service", "cannot start server", e);
                        // The failed server is dropped so a later startServer can try again with a
                        // fresh instance.
                        server = null;
                        return false;
                    }
                }
            	return true;
            }

			@Override
			public void stopServer() throws RemoteException {
                if (server != null) {
                    Logging.logInfo("mobileContentTransfer_Service", "Stopping server...");
                    // The reference is cleared after stopping, so getServerPort and getServerIP
                    // need a new startServer before they can be used.
                    server.stop();
                    server = null;
                    Logging.logInfo("mobileContentTransfer_Service", "Stopping server...Success");
                }
			}

			@Override
			public void prepareTransfer(String remoteStorageTag, final String ip, final int port, boolean usePinMD5) throws RemoteException {
                Logging.logDebug("mobileContentTransfer_Service", "prepareTransfer");

			    // Only the "p2p" tag keeps a client; any other tag drops it, and Client-based
			    // calls then do nothing or fail until a later "p2p" call.
			    if("p2p".equals(remoteStorageTag)){
			        if(client == null){
		                // The client is made once, so a later prepareTransfer keeps its first
		                // configuration and usePinMD5 but still points it at the new address and
		                // port.
		                client = new Client(createConfiguration(usePinMD5), createLogging());
                        if (!TextUtils.isEmpty(localVersion)) {
                        	client.setLocalVersion(new Version(localVersion));
                        }	                    
                        if (!TextUtils.isEmpty(remoteVersion)){
                        	client.setRemoteVersion(new Version(remoteVersion));
                        }
                    }
			        // Target peer with a fixed key of "P2P" and empty identifier and display name;
			        // only the address and port come from the arguments.
			        client.setServer(new IPeer() {
                        
                        @Override
                        public String getKey() {
                            return "P2P";
                        }
                        
                        @Override
                        public String getIdentifier() {
                            return "";
                        }
                        
                        @Override
                        public int getPort() {
                            return port;
                        }
                        
                        @Override
                        public String getAddress() {
                            return ip;
                        }
                        
                        @Override
                        public String getDisplayName() {
                            return "";
                        }
                    });
			        Logging.logDebug("mobileContentTransfer_Service", "prepareTransfer: ip=" + ip + ", getAddress()=" + client.getServer().getAddress());
                } else {
			        client = null;
			    }
			}

			@Override
			public void requestPin(final int timeout, final String pin, final String onResultAction) throws RemoteException {
				// The request runs on its own thread, so the caller returns at once and learns the
				// outcome through the broadcast. The request uses 10 * 1000 rather than the
				// timeout argument.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						if (client != null) {
							client.generatePin(10 * 1000, pin, new IGeneratePinCallback() {
								
								@Override
								public void success() {
									// Success broadcasts true, error and timeout broadcast false,
									// and unAuthorized broadcasts nothing, so a listener may never
									// hear back in that case.
									sendBooleanIntent(onResultAction, true);
								}
								
								@Override
								public void error(P2PException exception) {
									sendBooleanIntent(onResultAction, false);
								}
								
								@Override
								public void timeOut() {
									sendBooleanIntent(onResultAction, false);
								}
								
								@Override
								public void unAuthorized() {
								}
								
								void sendBooleanIntent(String action, boolean result){
				                    Intent intent = new Intent(action);
				                    intent.putExtra("result", result);
					                MCTBroadcastManager.getInstance(context).sendBroadcast(intent);
								}
							});
						}						
					}
				}).start();
			}
			

            @Override
            public void resetInventory() {
                // Clears the inventory database that the inventory loops fill; the database is
                // closed straight after.
                DB db = new DB(context);
                db.clear();
                db.close();
            }

			@Override
			public boolean isMediaRetrieved() {
				return mediaRetrieved;
			}

			@Override
			public int getMediaProgressPercentage() {
				return mediaProgressPercentage;
			}

			@Override
            public boolean isHTTPSused() {
                // Reports the p2p library's BaseHandler setting rather than anything stored in
                // this wrapper.
                return BaseHandler.isHttpsAvail();
            }
			// Asks the client for the inventory up to retryCount times. success, error, timeout
			// and unauthorized replies all set the flag that ends the loop; only a not-ready
			// reply, after its sleep, lets the loop try again. With 24 retries and a 5-second
			// sleep, a peer that keeps answering not-ready gets 24 requests.
			void getInventoryLoop(final int timeout, final String folder, final int limit, final boolean fileShare, final int retryCount,final int sleepTime){
				for (int mediaRetry = 0; mediaRetry < retryCount; mediaRetry++) {
					Logging.logDebug("getInventoryLoop", "http request for getItems ");

					// A one-element array so the anonymous callback can report back to the loop,
					// which checks it right after getItems returns.
					final boolean[] success = new boolean[1];
					client.getItems(timeout, folder, limit, fileShare, new IItemCollectionCallback() {

						@Override
						public void success(ItemCollection collection) {
							Logging.logDebug("getInventoryLoop", "http request for getItems : SUCCESS");
							DB db = new DB(context);
							// The old rows are cleared and the inventory header is saved before
							// extractStandardItems changes the collection, so the contact count
							// and the call-log path are already adjusted when the database is
							// populated.
							db.clear();
							Utilities.saveStringPreference("inventory", collection.getHeaderInventory());
							extractStandardItems(collection);
							db.populate(collection);
							db.close();
							success[0] = true;
							mediaRetrieved = true;
							// The file-share mode from the remote collection becomes the local
							// one, and getMySourceInfo later reports it.
							FileShareContent.getInstance().setFileShareMode(collection.isSharedMode());
							Logging.logDebug("getInventoryLoop", "populated final inventory; fileShare="+FileShareContent.getInstance().isFileShareMode());
						}
						
						@Override
						public void notReady(int percentage, Progress progress) {
							Logging.logDebug("getInventoryLoop", "http request for getItems : NOTREADY");
							
							Logging.logDebug("getInventoryLoop", "Got retrieval progress of "+ progress);
							// Progress is broadcast on the content-progress action with the
							// Progress object (only when non-null) and the percentage as extras.
							Bundle intentBundle = new Bundle();
							if (progress != null) {
								intentBundle.putSerializable("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS.EXTRA", progress);
							}
			                intentBundle.putInt("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS_PERCENTAGE.EXTRA", percentage);
							Intent intent = new Intent("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS"); 
							intent.putExtras(intentBundle); 
							MCTBroadcastManager.getInstance(context).sendBroadcast(intent); 
							
							mediaProgressPercentage = percentage;
							try {
								// Sleeping here delays the next loop attempt, since the loop only
								// moves on after getItems returns.
								Thread.sleep(sleepTime * 1000);
							} catch (InterruptedException ignore) {
							}							
						}
						
						@Override
						public void notReady(int percentage, String partialInventory) {
							Logging.logDebug("getInventoryLoop", "http request for getItems : NOTREADY2");
							
							Logging.logDebug("getInventoryLoop", "Got retrieval progress of "+ partialInventory);
							Bundle intentBundle = new Bundle();
			                // A null partial inventory becomes an empty string, so both extras
			                // always carry a String.
			                if (partialInventory == null) {
								partialInventory = "";
								mediaProgressPercentage = 0;
							}
							intentBundle.putSerializable("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS.EXTRA", partialInventory);
							intentBundle.putInt("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS_PERCENTAGE.EXTRA", percentage);
							intentBundle.putString("partial-inventory", partialInventory);
							Intent intent = new Intent("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS"); 
							intent.putExtras(intentBundle);
							MCTBroadcastManager.getInstance(context).sendBroadcast(intent);

							mediaProgressPercentage = percentage;
							try {
								Thread.sleep(sleepTime * 1000);
							} catch (InterruptedException ignore) {
							}							
						}
						
						@Override
						public void error(P2PException exception) {
							Logging.logDebug("getInventoryLoop", "http request for getItems : P2PException " + exception.toString());
							// Errors end the loop but leave mediaRetrieved false, which is how a
							// poller tells failure from success.
							success[0] = true;
						}
						
						@Override
						public void timeOut() {
							Logging.logDebug("getInventoryLoop", "http request for getItems : timeOut");
							success[0] = true;
						}
						
						@Override
						public void unAuthorized() {
							Logging.logDebug("getInventoryLoop", "http request for getItems : unAuthorized");
							success[0] = true;
						}
					});
					if (success[0]) {
						break;
					}
				}				
			}

			@Override
			public void getMedia(final int timeout, final String folder, final int limit, final boolean fileShare) throws RemoteException {
                // The polled state is reset before the loop runs, so isMediaRetrieved and the
                // percentage describe only this request.
                standardContacts = 0;
				mediaRetrieved = false;
				mediaProgressPercentage = 0;
				getInventoryLoop(timeout,folder,limit,fileShare,contentPairingRetryCount,contentPairingSleep);
			}

			@Override
			public void getItemsFromUserInventory(final String userInventory, int timeout, String folder, int limit, boolean fileShare) throws RemoteException {
				// Same retry pattern as getInventoryLoop, but without progress broadcasts, the
				// inventory preference, extractStandardItems or mediaRetrieved.
				final boolean[] success = new boolean[1];
				for (int mediaRetry = 0; mediaRetry < contentPairingRetryCount; mediaRetry++) {
				    
				    client.getItems(userInventory, timeout, folder, limit, fileShare, new IItemCollectionCallback() {
				        
				        @Override
				        public void success(ItemCollection collection) {
				            Logging.logDebug("getItemsFromUserInventory", "Got full inventory");
				            DB db = new DB(context);
				            db.clear();
				            // Only the categories named in userInventory are written, after
				            // clearing the old rows.
				            db.populate(keepUserInventory(collection, userInventory));
				            db.close();
				            success[0] = true;
				        }
				        
				        @Override
				        public void notReady(int percentage, Progress progress) {
				            Logging.logDebug("getItemsFromUserInventory", "Got retrieval progress of "+ progress);
				            try {
				                Thread.sleep(contentPairingSleep * 1000);
                            } catch (InterruptedException ignore) {
                            }
				        }

						@Override
						public void notReady(int percentage, String returnInventory) {
							Logging.logDebug("getItemsFromUserInventory", "Got retrieval progress of "+ returnInventory);

							try {
								Thread.sleep(contentPairingSleep * 1000);
							} catch (InterruptedException ignore) {
							}
						}

				        
				        @Override
				        public void error(P2PException exception) {
				            success[0] = true;
				        }
				        
				        @Override
				        public void timeOut() {
				            success[0] = true;
				        }
				        
				        @Override
				        public void unAuthorized() {
				            success[0] = true;
				        }
				    });
					if (success[0]) {
					    break;
					}
				}
			}

			@Override
			public boolean getSettings(int timeout) throws RemoteException {
				// Returns true only when the success callback has already stored the settings.
				// No-content, error, timeout and unauthorized replies all give false. The database
				// is not cleared before the settings are added.
				final boolean[] result = new boolean[1];
				client.getSettings(timeout, new IGetSettingsCallback() {
					
					@Override
					public void success(Settings settings) {
						DB db = new DB(context);
						db.populate(settings);
						db.close();
						result[0] = true;
					}
					
					@Override
					public void error(P2PException exception) {
					}
					
					@Override
					public void noContent() {
					}
					
					@Override
					public void timeOut() {
					}
					
					@Override
					public void unAuthorized() {
					}
				});
				return result[0];
			}

			@Override
			public void adjustRetry(int adjustFlag, int adjustLength) throws RemoteException {
				// With no client the values are dropped. adjustLength is only replaced when
				// positive, so 0 or a negative value keeps the current length.
				if (client != null) {
					client.adjustFlag = adjustFlag;
					if (adjustLength > 0) {
						client.adjustLength = adjustLength;	
					}
				}
			}

			@Override
			public void auth(int timeout, String pin) throws RemoteException {
				// Cleared even when there is no client, so isAuthenticated then reports false.
				authorised = false;
				if (client != null) {
					client.auth(timeout, pin, new IAuthCallback() {
						
						@Override
						public void unAuthorized() {
						}
						
						@Override
						public void unauthorized() {
						}
						
						@Override
						public void timeOut() {
						}
						
						@Override
						public void success(String response) {
							authorised = true;
						}
						
						@Override
						public void error(P2PException exception) {
						}
					});							
				}
			}

			@Override
			public boolean isAuthenticated() throws RemoteException {
				return authorised;
			}

			@Override
			public int getServerPort() throws RemoteException {
				// Needs a server started by startServer; with no server the call throws a
				// NullPointerException.
				return server.getListeningPort();
			}

			@Override
            public String getServerIP() throws RemoteException {
                return server.getServerAddress();
            }

			@Override
			public void testPing(int sequence, String payload) throws RemoteException {
				if (client != null) {
					// Sends one ping with the given sequence and payload. Every outcome is
					// ignored, so the call only creates traffic and server-side activity.
					client.ping(10 * 1000, sequence, payload, new IRequestCallback() {
						
						@Override
						public void success() {
						}
						
						@Override
						public void error(P2PException exception) {
						}
						
						@Override
						public void unAuthorized() {
						}
						
						@Override
						public void timeOut() {
						}
					});
				}
			}

			@Override
			public void setBytesPerSecond(long bytesPerSecond) throws RemoteException {
				ServiceWrapper.this.bytesPerSecond = bytesPerSecond;
			}

			@Override
			public long getBytesPerSecond() throws RemoteException {
				return bytesPerSecond;
			}

			@Override
			public void startTransfer(String localStoragePath, String path, String resumePath, int capacityPercentage, boolean downloadMode, boolean sdCardRestore) throws RemoteException {
                // The "p2p" manager is fetched from Mct on every call and used both for a new
                // handler and for configuring the storage.
                RemoteStorageManager remoteStorageManager = (RemoteStorageManager) Mct.getInstance().getRemoteStorageManagers().get("p2p");
                // The existing handler is reused unless its tag is not "p2p" or its direction
                // differs; in that case a running handler is stopped before a new one replaces it.
                if (transferHandler == null) {
					createTransferHandler(path, resumePath, capacityPercentage, downloadMode, remoteStorageManager);
				} else {
					if (!"p2p".equals(transferHandler.getRemoteStorageManagerTag()) || downloadMode != transferHandler.isDownloading()) {
						if (transferHandler.isRunning()) {
							transferHandler.stop();
						}
						createTransferHandler(path, resumePath, capacityPercentage, downloadMode, remoteStorageManager);
					}
				}
                
				
				// A null collection, for example after a failed getDataCollection, leaves the
				// handler's own data collection unchanged.
				if(mDataCollection != null) {
                    transferHandler.setDataCollection(mDataCollection);

                }
                // Calls made while a transfer is running only refresh the data collection; storage
                // is configured and the transfer started only from a stopped handler.
                if (!transferHandler.isRunning()) {
                    configureRemoteStorageManager(remoteStorageManager, localStoragePath);
                    transferHandler.transfer(sdCardRestore);
                }
			}

			@Override
			public void stopTransfer() throws RemoteException {
				// The peer is told about the cancellation before the local handler stops. The
				// reply callback then runs the handler's auto Wi-Fi forget and broadcasts the
				// cancelled action.
				if (transferHandler != null) {
					if (client != null) {
						client.postGlobalStatus(new Status(Statuses.cancelled), 10 * 1000, getCancelledIMessageCallback());
					}
					transferHandler.stop();
				}
			}

			@Override
			public void cancelTransfer() throws RemoteException {
				// Only informs the peer; unlike stopTransfer, the local handler keeps running.
				if (client != null) {
					client.postGlobalStatus(new Status(Statuses.cancelled), 10 * 1000, getCancelledIMessageCallback());
				}
			}

			@Override
			public void pauseTransfer() throws RemoteException {
				if (client != null) {
					// The local handler pauses only after the peer confirms within 60 * 1000;
					// error, timeout and unauthorized replies leave it running.
					client.postGlobalStatus(new Status(Statuses.paused), 60 * 1000, new IMessageCallback() {
						
						@Override
						public void unAuthorized() {
						}
						
						@Override
						public void timeOut() {
						}
						
						@Override
						public void success() {
							if (transferHandler != null) {
								transferHandler.pause();
							}
						}
						
						@Override
						public void error(P2PException exception) {
						}
					});
				}
			}

			@Override
			public void resumeTransfer() throws RemoteException {
				if (client != null) {
					client.postGlobalStatus(new Status(Statuses.resumed), 60 * 1000, new IMessageCallback() {
						
						@Override
						public void unAuthorized() {
						}
						
						@Override
						public void timeOut() {
						}
						
						@Override
						public void success() {
							// Resumes only when the peer confirms the resumed status. Unlike the
							// pause path, it does not check for a missing handler.
							transferHandler.resume();
						}
						
						@Override
						public void error(P2PException exception) {
						}
					});
				}
			}

			@Override
			public void exitApp() throws RemoteException {
				if (client != null) {
					// Sent on a separate thread so the caller is not held while the app-exit
					// status is posted.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							client.postGlobalStatus(new Status(Statuses.appExit), 10 * 1000, getCancelledIMessageCallback());
						}
					}).start();
				}
			}

			@Override
			public void userFinished() throws RemoteException {
				if(transferHandler != null){
					transferHandler.userFinished();
				}
			}

			@Override
			public long getTransferSessionTime() throws RemoteException {
				// Needs a handler created by startTransfer or a restore call; with none the call
				// throws a NullPointerException.
				return transferHandler.getSessionTime();
			}

            @Override
            public void setEncryptionKey(String key) throws RemoteException {
                // The key goes to whichever of server and client exist now; a peer created later
                // does not receive it from here.
                setKey(key);

            }

            @Override
            public void storeEncryptionKey(String key) throws RemoteException {
                savedMainEncryptionKey = key;
            }

            @Override
            public boolean isEncryptionOn() throws RemoteException {
                return isEncrypted();
            }
            
            @Override
            public void setSecondaryPort(int port) throws RemoteException {
                // Stored as text so getMySourceInfo can pass it to SourceInfo unchanged.
                secondaryPort = "" + port;
            }

            @Override
            public void setSessionID(String sessionid) {
                generated_sessionid = sessionid;
                Logging.logDebug(SERVER_CALLBACK_TAG, "setSessionID(): generated_sessionid=" + generated_sessionid);
            }

            @Override
            public String getSessionID() {
                return generated_sessionid;
            }

			@Override
			public void getCalls(int timeout, int limit) throws RemoteException {
			}

			@Override
			public String getTargetInfoJSONString() {
				return targetSourceinfoJson;
			}

			@Override
			public String getMySourceInfoJSONString() {
		    	// Returns this device's source info as JSON indented by 1, or null when building
		    	// the JSON fails.
		    	SourceInfo source = getMySourceInfo();
		    	if(source != null){
		    		try {
						Logging.logDebug("mobileContentTransfer_Service", "getMySourceInfoJSONString : creating json string");
		    			String jsonstr = source.asJson().toString(1);
						Logging.logDebug("mobileContentTransfer_Service", "getMySourceInfoJSONString : returning json string : "+jsonstr);
		    			return jsonstr;
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    	}
				return null;
			}

			@Override
			public String getSourceInfoJSONString(int timeOut) throws RemoteException {
		    	Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString");
		    	
		    	// Cleared so the result reflects only this request; it stays null when the reply
		    	// is an error, timeout or unauthorized.
		    	sourceInfo = null;

		    	if (client != null) {
					Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : retrieving from client");
		    		client.getSourceInfo(timeOut, new IGetSourceInfoCallback() {

						@Override
						public void success(SourceInfo sourceInfo) {
							Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : success()");
							if (sourceInfo != null) {
								// The reply is copied into the shared field, which the code after
								// the request reads.
								ServiceWrapper.this.sourceInfo = new SourceInfo(sourceInfo);
								Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : assigned");
							}
						}

						@Override
						public void error(P2PException exception) {
							Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : error() : " + exception.toString());
						}

						@Override
						public void timeOut() {
							Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : timeout()");
						}						

						@Override
						public void unAuthorized() {
							Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : unauthorized()");
						}

						@Override
						public SourceInfo getTargetSourceInfo() {
							Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : getTargetSourceInfo()");
							SourceInfo info = getMySourceInfo();

							Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : getTargetSourceInfo() returning");
							return info;
						}

						@Override
						public String getTargetEVersion() {
							/* Latest event version this client can work with. */
							return "1";
						}
					});					

					Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : retrieval complete");
					// The iOS flags are removed before every result, so flags from an earlier
					// remote do not remain when the new one does not match.
					clearIOSPreferences();

					if (sourceInfo != null) {
						try {
							Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : creating json string");

							String json = sourceInfo.asJson().toString(1);

							Logging.logDebug("mobileContentTransfer_Service", "getSourceInfoJSONString : returning json string : " + sourceInfo.getOs() + "=ver=" + sourceInfo.getOsVersion() + json );

							// For an OS value of "i", the IOS flag is stored, and IOS_13_ABOVE as
							// well when the version text starts with "13"; commit writes them at
							// once.
							if (sourceInfo.getOs().equalsIgnoreCase("i")) {
								SharedPreferences sharedPreferences = context.getSharedPreferences("RESTORE_PREF_CATEGORY_STATUS", 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                if (editor != null) {
                                    editor.putBoolean("IOS", true);
                                    if (sourceInfo.getOsVersion().startsWith("13")) {
                                        Logging.logDebug("mobileContentTransfer_Service", "update shared prefs for ios13");
                                        editor.putBoolean("IOS_13_ABOVE", true);
                                    }
                                    editor.commit();
                                }
							}

							return json;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Also the result when there is no client, no reply arrived, or the JSON could not
				// be built.
				return "";
			}

			public P2PContacts getContacts(int timeOut) throws RemoteException {
				// Reset first, so the result is null unless this request's success callback has
				// already stored contacts.
				parcelledContacts = null;

				if (client != null) {
					client.getContacts(timeOut, new IGetContactsCallback() {
						
						@Override
						public void success(Contact[] contacts) {
							parcelledContacts = new P2PContacts(contacts);														
						}						
						
						@Override
						public void error(P2PException exception) {
						}
						
						@Override
						public void timeOut() {
						}
						
						@Override
						public void unAuthorized() {
						}
					});					
				}

				return parcelledContacts;
			}

			@Override
			public int getContactsCards(int timeOut, final String destination) throws RemoteException {
				// Starts at -1, which stays the result when there is no client, the reply is not a
				// success, or writing the file fails.
				final int[] result = new int[1];
				result[0] = -1;
				
				if (client != null) {
					client.getContactsCards(timeOut, new IGetContactsCardsCallback() {

						@Override
						public void success(int length, InputStream stream) {
							try {
								// The stream is copied to the destination file, and the length
								// reported by the peer, not the bytes copied, becomes the result.
								FileOutputStream out = new FileOutputStream(destination);
								IOUtils.copy(stream, out);
								out.close();
								result[0] = length;
							} catch (IOException ignore) {
							}
						}
						
						@Override
						public void error(P2PException exception) {
							
						}
						
						@Override
						public void timeOut() {
							
						}
						
						@Override
						public void unAuthorized() {
							
						}
					});					
				}
				
				return result[0];
			}


			@Override
			public void setWifiSSID(String wifiSSID) throws RemoteException {
				// The SSID and password stored by these setters are what the server's
				// getSourceInfo adds to its connection entry.
				ServiceWrapper.this.wifiSSID = wifiSSID;
			}


			@Override
			public void setWifiDirectID(String wifiDirectID) throws RemoteException {
			    ServiceWrapper.this.wifiDirectID = wifiDirectID;
            }


			@Override
			public String getWifiDirectID() throws RemoteException {
			    return wifiDirectID;
            }


			@Override
			public void setWifiPassword(String wifiPassword) throws RemoteException {
				ServiceWrapper.this.wifiPassword = wifiPassword;
			}


			@Override
			public String getWifiSSID() throws RemoteException {
				return wifiSSID;
			}


			@Override
			public String getWifiPassword() throws RemoteException {
				return wifiPassword;
			}


			@Override
			public void setWIFICapabilities(String wifiCapabilities) throws RemoteException {
			    ServiceWrapper.this.wifiCapabilities = wifiCapabilities;		
			}


			@Override
			public String getWIFICapabilities() throws RemoteException {
			    return wifiCapabilities;		
			}


			@Override
			public void setLocalVersion(String version) {
				// The version is remembered for peers created later and also pushed to any
				// existing client and server.
				localVersion = version;
				if (client != null) {
					client.setLocalVersion(new Version(version));
				}
				if (server != null) {
                    server.setLocalVersion(new Version(version));
                }
			}


			@Override
			public String getLocalVersion() {
				return localVersion;

			}


			@Override
			public void setRemoteVersion(String version) {
				// Stored for clients created later by prepareTransfer and pushed to an existing
				// client; the server is not updated.
				remoteVersion = version;
				if (client != null) {
					client.setRemoteVersion(new Version(remoteVersion));
				}
			}


			@Override
			public void setRemoteVersionAndOs(String version, String remoteOS) {
				// The remote OS is also read by createTransferHandler, where a Windows remote
				// forces the standard contact count to 1.
				remoteDeviceOS = remoteOS;
				remoteVersion = version;
				if (client != null) {
					client.setRemoteVersionAndOs(new Version(remoteVersion), remoteDeviceOS);
				}
			}

			@Override
			public void setDataCollectionEncrypted(boolean encryptDataCollection) throws RemoteException {
			    ServiceWrapper.this.encryptDataCollection = encryptDataCollection;
			}

			@Override
			public boolean isDataCollectionEncrypted() throws RemoteException {
				return encryptDataCollection;
			}

            @Override
            public void setContentPairingRetryCount(int retryCount) {
                // Read by getMedia and getItemsFromUserInventory at call time, so changes affect
                // the next inventory request.
                contentPairingRetryCount = retryCount;
            }

            @Override
            public void setContentPairingRetrySleep(int durationInSec) {
                contentPairingSleep = durationInSec;
            }

            @Override
            public int getContentPairingRetryCount() {
                return contentPairingRetryCount;
            }

            @Override
            public int getContentPairingRetrySleep() {
                return contentPairingSleep;
            }

            @Override
            public void restoreOnCancel(boolean restore) {
                // Stored for future handlers and applied at once with data class 0, which sets the
                // whole-restore flag and stops a running handler when restore is true.
                restoreOnCancel = restore;
                cancelResumeRestore(restore,0);
            }

            @Override
            public void resumeRestore() {
                resumePrevRestore();
            }

            @Override
            public void stopRestore(int dataClass) {
                // A non-zero data class cancels that class's restore only; a value of 0 would
                // instead set the restore-on-cancel flag to false.
                cancelResumeRestore(false,dataClass);
            }

			@Override
            public void resetTransferHandler(){
                // Drops the reference without stopping the handler, so the next startTransfer or
                // restore call builds a new one.
                transferHandler = null;
            }



        };
    }

    /**
     * Removes both iOS flags from the restore-status preferences and commits at once, before a new
     * source info result is read.
     */
    private void clearIOSPreferences() {
        Logging.logDebug("mobileContentTransfer_Service", "Clear IOS preferences");
        SharedPreferences sharedPreferences = context.getSharedPreferences("RESTORE_PREF_CATEGORY_STATUS", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("IOS");
        editor.remove("IOS_13_ABOVE");
        editor.commit();
    }

    /**
     * Builds a handler around the current client, so the client should be prepared first. The
     * standard contact count is forced to 1 for a Windows remote or active iOS OTG mode; any count
     * above 0 turns on standard contact restore. For example, a Windows remote after getMedia
     * reset the count to 0 ends with count 1 and restore on.
     */
    private void createTransferHandler(String path, String resumePath, int capacityPercentage, boolean downloadMode, RemoteStorageManager remoteStorageManager) {
        transferHandler = new TransferHandler(context, Mct.getInstance().getLog(), client, remoteStorageManager, Mct.getInstance().getMctMessageUtil() , path, resumePath, capacityPercentage, downloadMode);
        if (remoteDeviceOS.compareToIgnoreCase(SourceInfo.Os.windows.toString()) == 0) {
            standardContacts = 1;
        }
        if(OTGManager.getInstance(context, null, null).isIosOTGModeActive()){
            standardContacts = 1;
        }
        transferHandler.setRestoreStandardContacts(standardContacts > 0);
        transferHandler.setStandardContactCount(standardContacts);
        // The throughput limit is read from the wrapper each time a handler is built.
        transferHandler.setWireStatistic(new WireStatistic(1000L, this.bytesPerSecond));
        transferHandler.setrestoreOnCancel(restoreOnCancel );
        Mct.getInstance().getLog().d("createTransferHandler", "remoteDeviceOS=%s, standardContacts=%d, restoreOnCancel=%b", remoteDeviceOS, standardContacts,restoreOnCancel);
	}

    /**
	 * Creates the configuration.
	 *
	 * @param usePinMD5 the use pin md5
	 * @return the configuration
	 */
    IConfiguration createConfiguration(final boolean usePinMD5) {
        // A new configuration object is made per peer. usePinMD5 is fixed when it is built, while
        // encryptDataCollection is read from the wrapper whenever the peer asks. Media encryption
        // is always on and the encryption buffer is 262144 bytes (256 KiB).
        return new IConfiguration() {

            @Override
            public IInstanceIdentity getIdentity() {
                return INSTANCE_IDENTITY;
            }

            @Override
            public boolean usePinMD5() {
                return usePinMD5;
            }

            @Override
            public String getApiVersion() {
                return "1.0";
            }

            @Override
            public boolean encryptMedia() {
                return true;
            }

            @Override
            public boolean encryptDataCollection() {
                return encryptDataCollection;
            }

            @Override
            public HashMap<String, String> getCustomHeaders() {
                // No custom headers are supplied to the peer.
                return null;
            }
            @Override
			public int getEncryptionBufferSize() {
			    return 262144;
			}

			@Override
			public boolean useBufferedStreams() {
				return true;
			}
        };
    }

	/**
	 * Each manager from the factory keeps its own list of files and also adds them to the static
	 * tempFiles list. Both lists change under the lock of that shared list, and clear deletes only
	 * the manager's own files, so managers do not remove each other's files.
	 */
	HttpEngine.TempFileManagerFactory createTempFileManager() {
    	return new HttpEngine.TempFileManagerFactory() {
			
			@Override
			public HttpEngine.TempFileManager create() {
				return new HttpEngine.TempFileManager() {
					private final List<HttpEngine.DefaultTempFile> ownTempFiles = new ArrayList<HttpEngine.DefaultTempFile>();
					
					@Override
					public HttpEngine.TempFile createTempFile() throws Exception {
						// Temporary files go under the app's external cache directory.
						HttpEngine.DefaultTempFile tempFile = new HttpEngine.DefaultTempFile(context.getExternalCacheDir().getAbsolutePath());
		                synchronized (tempFiles) {
		                    tempFiles.add(tempFile);
		                    ownTempFiles.add(tempFile);
		                }
		                return tempFile;
					}
					
					@Override
					public void clear() {
		                synchronized (tempFiles) {
		                    for (HttpEngine.DefaultTempFile file : ownTempFiles) {
		                        try {
		                            // A failed delete is logged and the loop goes on, so the
		                            // remaining files are still deleted and both lists are still
		                            // cleared.
		                            file.delete();
		                        } catch (Exception e) {
		                            Logging.logError("mobileContentTransfer_Service", e);
		                        }
		                    }
		                    tempFiles.removeAll(ownTempFiles);
		                    ownTempFiles.clear();
		                }
					}
				};
			}
		};
    }
    
	ILogging createLogging() {
		// The log backend is set up again on every call, before the adapter starts forwarding
		// messages under one fixed tag.
		Logging.initLog(Mct.getInstance().getLog());
		
		ILogging logging = new ILogging() {
			
			@Override
			public void logInfo(String message) {
				Logging.logInfo("mobileContentTransfer_Service", message);
			}
			
			@Override
			public void logError(String message) {
				Logging.logError("mobileContentTransfer_Service", message);
			}
			
			@Override
			public void logError(Exception e) {
				Logging.logError("mobileContentTransfer_Service", e);
			}
			
			@Override
			public void logDebug(String message) {
				Logging.logDebug("mobileContentTransfer_Service", message);
			}

			@Override
			public void logError(String message, Exception e) {
				Logging.logError("mobileContentTransfer_Service", message, e);				
			}
		};
		return logging;
	}


	/**
	 * Only the first call after the flag is cleared starts the thread; the flag is set first, so
	 * later getItem requests skip it until the next inventory request.
	 */
	void beginTransfer() {
		if (!transferringToClient) {
			transferringToClient = true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				}
			}).start();			
		}
	}


    /**
     * Used by the server side only, since it reads the server's versions. A null collection
     * returns at once. When the remote version compares as 1 against the local one, the contacts
     * counts are replaced with Mct's extracted and skipped standard contact counts.
     */
    void applyContactCompatiblilty(ItemCollection collection){
    	Mct.getInstance().getLog().d("applyContactCompatibility:", "ItemCollection is%snull, server is%snull", (collection == null ? " ": " NOT "), (server != null ? " NOT " : " "));
    	
    	if( collection == null){
    		return;
    	}

        Mct.getInstance().getLog().d("applyContactCompatibility:", "server.RemoteVersion=%s, server.LocalVersion=%s", server.getRemoteVersion().toString(), server.getLocalVersion().toString());

        if (server.getRemoteVersion().compare(server.getLocalVersion()) == 1) {
            if (collection.getStandardItems().containsKey("contacts.sync")) {
                Mct.getInstance().getLog().d("applyContactCompatibility:", "count WAS=%d", collection.getStandardItem("contacts.sync").getCount());
                collection.getStandardItem("contacts.sync").setCount(Mct.getInstance().getExtractedStandardContacts());
                Mct.getInstance().getLog().d("applyContactCompatibility:", "count NOW=%d", collection.getStandardItem("contacts.sync").getCount());
    		}
        	
            if (collection.getStandardItems().containsKey("contacts.sync.nonTransferrable")) {
                Mct.getInstance().getLog().d("applyContactCompatibility:", "NON_TRANS count WAS=%d", collection.getStandardItem("contacts.sync.nonTransferrable").getCount());
                collection.getStandardItem("contacts.sync.nonTransferrable").setCount(Mct.getInstance().getSkippedStandardContacts());
                Mct.getInstance().getLog().d("applyContactCompatibility:", "NON_TRANS count NOW=%d", collection.getStandardItem("contacts.sync.nonTransferrable").getCount());
    		}
    	}
    }

    /** The collection with only the categories userInventory ("name:count:state;...") names; messages.sync stands for its parts. */
    static ItemCollection keepUserInventory(ItemCollection collection, String userInventory) {
        // Only the part before the first colon of each entry counts. For example,
        // "contacts.sync:12:1;messages.sync:3:0" keeps contacts.sync and messages.sync, and the
        // next step adds sms.sync, mms.sync and mms.sync.attachments.
        List<String> names = new ArrayList<String>();
        for (String entry : userInventory.split(";")) {
            names.add(entry.split(":")[0].trim());
        }
        if (names.contains("messages.sync")) {
            names.addAll(Arrays.asList("sms.sync", "mms.sync", "mms.sync.attachments"));
        }
        // Media types and standard items are both filtered against the same name list, so a
        // category missing from userInventory is deleted from the collection in place.
        for (String type : collection.getMediaTypes()) {
            if (!names.contains(type)) {
                collection.deleteMediaType(type);
            }
        }
        for (String name : collection.getStandardTypes()) {
            if (!names.contains(name)) {
                collection.deleteStandardItem(name);
            }
        }
        return collection;
    }

    /**
     * Runs on the requesting side with the client's versions and only when the remote version
     * compares as 1 against the local one. It then takes the contacts count into standardContacts
     * and points the call-logs item at the fixed call-logs meta file name before the collection is
     * written to the database.
     */
    void extractStandardItems(ItemCollection collection) {
        Logging.logDebug(SERVER_CALLBACK_TAG, "remoteVer="+client.getRemoteVersion()+"localVer="+client.getLocalVersion());
        if (client.getRemoteVersion().compare(client.getLocalVersion()) == 1) {
            if(collection != null) {
                Item contactsItem = collection.getStandardItem("contacts.sync");
                if (contactsItem != null) {
                    standardContacts = contactsItem.getCount();
                }

                Item callLogsItem = collection.getStandardItem("calllogs.sync");
                if( callLogsItem != null ) {
                    callLogsItem.setOriginalPath(RemoteStorageManager.META_FILE_NAME_CALL_LOGS);
                }
                Logging.logDebug(SERVER_CALLBACK_TAG, "extractStandartItems: standardContacts=" + standardContacts);
            }
        }
    }

    /**
     * Answers the peer's requests when this device is the server. It reads the source-side
     * database and Mct, and passes status messages to handleStatus on new threads so request
     * handling does not wait on the synchronized state machine.
     */
    IServerCallback createServerCallback() {
        return new IServerCallback() {

            @Override
            public FeedbackScore getFeedbackScore() {
                Logging.logDebug(SERVER_CALLBACK_TAG, "getFeedbackScore ");
                FeedbackScore feedbackScore = Mct.getInstance().getFeedbackScore();

                // Needs Mct to hold a score; with none the log line throws a NullPointerException.
                Logging.logDebug(SERVER_CALLBACK_TAG, "getFeedbackScore returning score :" + feedbackScore.getScore() + " hasAppCrashedAtLeastOnce :" + feedbackScore.isAppCrashed());
                return feedbackScore;
            }

            @Override
			public IGetItemCollectionResult getItems(boolean long2, final int timeOut, final Map<String, String> params, final Map<String, String> headers) {
                Logging.logDebug(SERVER_CALLBACK_TAG, "getItems()");
                
                // Clearing the flag lets the next getItem run beginTransfer again.
                transferringToClient = false;
                Logging.logDebug("ServiceWrapper.getItems", "request received");

                String userInventory = headers.get("user-inventory");
                if(userInventory != null){
                	Logging.logDebug("ServiceWrapper.getItems", "user-inventory : "+userInventory);
                }

                // The header check decides whether Mct should limit what it extracts before the
                // collection is built.
                if(com.minonia.mct.sdk.Utilities.shouldLimitExtractedContent(new HeaderParser(headers))){
                	Mct.getInstance().limitExtractedContent();
				}
                
                // The result is computed lazily: the engine calls the partial or full getter
                // later, each of which reads current Mct progress at that moment.
                return new IGetItemCollectionResult() {
                	
					@Override
					public InputStream getStream() {
						return null;
					}
					
					@Override
					public Progress getProgress() {
                        return null;
					}
					
					@Override
					public int getProgressPercentage() {
						return Mct.getInstance().getInventoryExtractionProgress();
					}
					
					@Override
					public ItemCollection getPartialCollection() {
                        Logging.logDebug("ServiceWrapper.getItems", "getPartialCollection()");
						// The partial collection comes straight from Mct's live local inventory,
						// adjusted for contact compatibility. A requesting status is raised on a
						// new thread unless the state is already requesting.
						final ItemCollection result = Mct.getInstance().getLocalInventory();
                        applyContactCompatiblilty(result);
						if (transferStatus != Statuses.requesting) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									handleStatus(new Status(Statuses.requesting));
								}
							}).start();
						}						
						return result;
					}
					
					@Override
					public ItemCollection getCollection() {
                        Logging.logDebug("ServiceWrapper.getItems", "getCollection()");
						
						String userInventory = headers.get("user-inventory");
						
						if (transferStatus != Statuses.requesting) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									handleStatus(new Status(Statuses.requesting));
								}
							}).start();
						}

						// A user-selected inventory stops extraction so only what exists now is
						// served.
						if (userInventory != null) {
		                    Logging.logDebug("ServiceWrapper.getItems", "getCollection for user-inventory=" + userInventory);

		                    /* stop inventory extraction to have just the contents in given second inventory */
		                    Mct.getInstance().stopInventoryExtraction();
						}
                        
                        ItemCollection collection = null;
						// The database is read only once full inventory progress reaches 100;
						// before that the result is null. A non-empty "folder" parameter limits
						// the collection to that folder.
						if (Mct.getInstance().getFullInventoryProgress() == 100) {
							String folder = params.get("folder");
							DB db = new DB_SOURCE_SIDE(context, false);
							if (!TextUtils.isEmpty(folder)) {
								collection = db.getItemCollection(folder);	
							} else {
								collection = db.getItemCollection();
							}
							db.close();  
						
							applyContactCompatiblilty(collection);
						}

                        if (collection != null) {
                            Logging.logDebug("ServiceWrapper.getItems", "collection item count : "+collection.getMediaCount());
                        } else {
                            Logging.logDebug("ServiceWrapper.getItems", "collection is null ");
                        }

						return collection;
					}
				};
			}

			@Override
			public Item getItem(String id, Map<String, String> headers) {
                Logging.logDebug(SERVER_CALLBACK_TAG, "getItem()");
				// Each item request runs beginTransfer before the item is looked up in the
				// source-side database.
				beginTransfer();
                Item item = null;
                DB db = new DB_SOURCE_SIDE(context);
                item = db.getItem(id);
				db.close();
				return item;
			}

			@Override
			public String generatePin(int length, Map<String, String> headers) {
				// A random double scaled by 10 to the length, truncated, and zero-padded to length
				// digits. For length 4, a draw of 0.0421 gives 421, formatted as "0421".
				final String result = String.format("%0" + String.valueOf(length) + "d", Integer.valueOf((int) (new SecureRandom().nextDouble() * Math.pow(10, length))));
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The PIN is broadcast on its own thread so the reply to the peer is not
						// delayed.
						Intent intent = new Intent("com.minonia.p2p.ACTION_SERVER_PIN_ACTIVITY");
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("pin", result);
						MCTBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
				}).start();
				return result;
			}

			@Override
			public void message(final Status status, Map<String, String> headers) {
                Logging.logDebug(SERVER_CALLBACK_TAG, "message(), status=" + status.getStatus().toString());

				// handleStatus is synchronized and may start activities, so it runs on a new
				// thread rather than the server's request thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						handleStatus(status);
					}
				}).start();											
			}

			@Override
			public Contact[] getContacts(Map<String, String> headers) {
                Logging.logDebug(SERVER_CALLBACK_TAG, "getContacts()");

				// When the remote version compares as 1 against the local one, the reply is an
				// array as long as the stored contacts count, filled with the same empty Contact.
				// For example, a count of 3 gives three references to one placeholder. Otherwise
				// the result is null.
				if (server.getRemoteVersion().compare(server.getLocalVersion()) == 1) {
                    DB db = new DB_SOURCE_SIDE(context);
                    Item contacts = db.getStandardItem("contacts.sync");
                    db.close();

					Contact contact = new Contact("", "", "", "", "");
					Contact[] result = new Contact[contacts == null ? 0 : contacts.getCount()];
					for (int i = 0; i < result.length; i++) {
						result[i] = contact;
					}
					return result;
				}
				return null;
			}

			@Override
			public GetContactsInfo getContactsCards(Map<String, String> headers) {
				return getContactsInfo();
			}
			@Override
			public InputStream getCalls(int timeOut, Map<String, String> headers) {
	            // Serves the stored call-log file; a missing item or file gives null.
	            DB db = new DB_SOURCE_SIDE(context);
	            Item item = db.getStandardItem("calllogs.sync");
				db.close();
				if (item != null) {
					try {
						return new FileInputStream(item.getOriginalPath());
					} catch (FileNotFoundException e) {
						return null;
					}
				}
				return null;
			}
			
			@Override
			public SourceInfo getSourceInfo(Map<String, String> headers) {
                Logging.logDebug(SERVER_CALLBACK_TAG, "getSourceInfo(), headers="+headers.toString());

		        // Marks that the peer asked for source info, which lets a later requesting status
		        // move the state forward even before extraction finishes.
		        sourceInfoRequested = true;
				//set target Os from getSourceInfo
			    String jsonstr = headers.get("get-source-info");
                if(jsonstr != null){
                    // The header may be Base64 or raw JSON; only a value that passes the Base64
                    // check is decoded first. The decoded JSON sets the target OS, session id and
                    // stored JSON.
                    if(Base64.isBase64(jsonstr)){
                        jsonstr = new String(Base64.decodeBase64(jsonstr));
                        Logging.logDebug(SERVER_CALLBACK_TAG, "getSourceInfo(), 64decoded="+jsonstr);
                    }

                    targetSourceInfo = new SourceInfo(jsonstr);
                    targetSourceinfoJson = jsonstr;
                    // Categories the remote OS does not need are removed from Mct before the
                    // inventory is served.
                    Mct.getInstance().removeCategoriesNotNeededByOs(targetSourceInfo.getOs());
                    generated_sessionid = targetSourceInfo.getSessionid();
                    Logging.logDebug(SERVER_CALLBACK_TAG, "getSourceInfo(), set generated_sessionid="+generated_sessionid);
                }
			    
			    SourceInfo info = getMySourceInfo();

			    // The Wi-Fi Direct id and a connected Wi-Fi entry with the stored SSID and
			    // password are added to the reply. Both fields start as empty strings, so they are
			    // added unless a setter stored null.
			    if(wifiDirectID != null){
			        info.setConnectionWifiP2PId(wifiDirectID);
			    }
			    
			    if(wifiSSID != null){
			    	info.addConnection(true, "WIFI", "CONNECTED", "100", wifiSSID, wifiPassword, "");
			    }
				return info;
			}

			@Override
			public InputStream getMessages(String category, Map<String, String> headers) {
                Logging.logDebug(SERVER_CALLBACK_TAG, "getMessages()");

               // When the remote version compares as 1 against the local one, short category names
               // are mapped to stored item names, for example "sms" to "sms.sync" and "call" to
               // "calllogs.sync". Other names are looked up unchanged.
               if (server.getRemoteVersion().compare(server.getLocalVersion()) == 1) {
                	if ("sms".equals(category)) {
                		category = "sms.sync";
                	} else if ("mms".equals(category)) {
                		category = "mms.sync";
                	} else if ("call".equals(category)) {
                		category = "calllogs.sync";
                	}                	
                }
               
               // The item's original path is opened as the reply stream; a missing item or file
               // gives null.
               DB db = new DB_SOURCE_SIDE(context);
                Item item = db.getStandardItem(category);
				db.close();
					if (item != null) {
						try {
							return new FileInputStream(item.getOriginalPath());
						} catch (FileNotFoundException e) {
							return null;
						}
					}
				return null;
			}

			@Override
			public InputStream getMessages(int startAtNumber, int numberOfMessages, String category, Map<String, String> headers) {
                Logging.logDebug("ServiceWrapper", "getMessages() - not implemented, return null");
				return null;
			}
	
			@Override
			public DeviceInfo getDeviceInfo(Map<String, String> headers) {
				return null;
			}
	
			@Override
			public Settings getSettings(Map<String, String> headers) {
                // Settings come from the source-side database opened with the false flag, the same
                // form used for full collections.
                DB db = new DB_SOURCE_SIDE(context, false);
                Settings settings = db.getSettings();
                db.close();

				return settings;
			}

			@Override
			public boolean getGlobalStatus(Map<String, String> headers) {
				// Always reports success regardless of the headers.
				return true;
			}
	
			@Override
			public IRawStreamResponse getRawStream(Map<String, String> headers) {
				return null;
			}
	
			@Override
			public InputStream getApplicationShortcuts(Map<String, String> headers) {
                Logging.logDebug(SERVER_CALLBACK_TAG, "getApplicationShortcuts()");
                
                DB db = new DB_SOURCE_SIDE(context);
                // Serves the stored shortcuts file the same way as messages: no item or no file
                // gives null.
                Item item = db.getStandardItem("application_shortcuts.sync");
				db.close();
					if (item != null) {
						try {
							return new FileInputStream(item.getOriginalPath());
						} catch (FileNotFoundException e) {
							return null;
						}
					}
				return null;
			}
			
			
	
			@Override
			public CapabilitiesMatrix getCapabilitiesMatrix(Map<String, String> headers) {
				return null;
			}
	
			@Override
			public StorageSpace getStorageSpace(Map<String, String> headers) {
				return null;
			}
	
			@Override
			public void inventoryFilterReceived(InventoryItems items, Map<String, String> headers) {
	
				
			}
	
			@Override
			public void unAuthorizedAccess(Object request, Map<String, String> headers) {
				
			}
	
			@Override
			public InputStream getMessagesAttachments(Map<String, String> headers) {
                Logging.logDebug(SERVER_CALLBACK_TAG, "getMessagesAttachments()");
                
                DB db = new DB_SOURCE_SIDE(context);
                // Serves the stored attachments file; a missing item or file gives null.
                Item item = db.getStandardItem("mms.sync.attachments");
				db.close();
				if (item != null) {
					try {
						return new FileInputStream(item.getOriginalPath());
					} catch (FileNotFoundException e) {
						return null;
					}
				}
				return null;
			}

			@Override
			public RawContentResult getRawContent(String id, Map<String, String> headers) {
				Logging.logDebug("ServiceWrapper", "getRawContent()");
				return null;
			}

			@Override
			public InputStream getVCards(int startAt, int count, Map<String, String> headers) {
				Logging.logDebug("ServiceWrapper", "getVCards()");
				return null;
			}
			
			@Override
			public DataCollection getDataCollection(Map<String, String> headers) {
				Logging.logDebug("ServiceWrapper", "getDataCollection()");
				
				// Returns whatever the stub last stored, which may be null after a failed
				// getDataCollection.
				return mDataCollection;
			}

			@Override
			public void ping(Map<String, String> headers, int delay) {
                Logging.logDebug("ServiceWrapper", "ping()");
                
				// A pinged status has no case of its own in handleStatus, so it reaches the
				// default branch and changes nothing.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						handleStatus(new Status(Statuses.pinged));
					}
				}).start();
				
			}

			@Override
			public ChunkedResponse getChunkedItem(ChunkedRequest data) {
                Logging.logDebug("ServiceWrapper", "getChunkedItem()");
                
				return null;
			}

			@Override
			public Content getItemThumb(String id, Map<String, String> headers) {
                Logging.logDebug("ServiceWrapper", "getItemThumb()");
                
				return null;
			}

			@Override
			public InputStream getAggregatedContacts(Map<String, String> headers) {
                Logging.logDebug("ServiceWrapper", "getAggregatedContacts()");
                
				return null;
			}
        };
    }
    

    /**
     * The same key is given to both peers when present; neither is created here.
     */
    void setKey(String key) {
        if (server != null) {
            server.setEncryptionKey(key);
        }
        if (client != null) {
            client.setEncryptionKey(key);
        }
    }
    
    /**
     * Checks if is encrypted.
     *
     * @return true, if is encrypted
     */
    public synchronized boolean isEncrypted() {
    	// False when there is no client; otherwise the client's own state decides.
    	return client == null ? false : client.isEncrypted();
    }
  
    /**
     * cancelled and complete are the states that block requesting, started and progress updates.
     */
    private boolean isStatusStable(Statuses status) {
        return (status == Statuses.cancelled || status == Statuses.complete);
    }

    /**
     * All status changes pass through this one synchronized method, so transferStatus and the
     * timer are not changed by two threads at once.
     */
    synchronized void handleStatus(Status status) {
		switch ( status.getStatus() ) {
            case none:
                break;
            case requesting:
                // Ignored when already requesting or stable. If source info was never requested
                // and extraction is below 100, only the scanning broadcast is sent and the state
                // is not changed; otherwise the state becomes requesting and the transferring
                // activity starts.
                if (transferStatus != Statuses.requesting && !isStatusStable(transferStatus)) {
                    if(!sourceInfoRequested && Mct.getInstance().getInventoryExtractionProgress() != 100) {
                    	if(!sourceInfoRequested){
							Intent intent = new Intent("com.minonia.p2p.ACTION_BACKWARD_COMPATIBILITY_SCANNING");
							MCTBroadcastManager.getInstance(context).sendBroadcast(intent);
						}
                    } else {
                    	    transferStatus = Statuses.requesting;
                            Intent activityIntent = new Intent("com.minonia.p2p.ACTION_SERVER_TRANSFERRING_ACTIVITY");
                            activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(activityIntent);
                    }
                }
                break;
            case started:
                // Moves to started only once extraction reaches 100. It then arms the inactivity
                // timer with the weighted period and opens the transferring activity; before that
                // the message is ignored.
                if (transferStatus != Statuses.started && !isStatusStable(transferStatus)) {
                    if (Mct.getInstance().getInventoryExtractionProgress() == 100) {
                        transferStatus = Statuses.started;
						Logging.logInfo("mobileContentTransfer_Service", "STARTED: inactivity timeout=" + clientInactivityTimeOut + ", weight=" + getTimeoutWeight(clientInactivityTimeOut));
                        runInactivityTimer(getTimeoutWeight(clientInactivityTimeOut));
                        Intent activityIntent = new Intent("com.minonia.p2p.ACTION_SERVER_TRANSFERRING_ACTIVITY");
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(activityIntent);
                    }
                }
                break;
            case paused:
                // Pausing stops the inactivity check so a paused peer is not reported as dead.
                cancelTimer();
                break;
            case resumed:
                // Resuming re-arms the timer with the same weighted period as started.
                runInactivityTimer(getTimeoutWeight(clientInactivityTimeOut));
                break;
            case complete:
                // Complete still arms the weighted timer, so a peer that vanishes after completion
                // is still reported.
                transferStatus = Statuses.complete;
				Logging.logInfo("mobileContentTransfer_Service", "COMPLETE: inactivity timeout=" + clientInactivityTimeOut + ", weight=" + getTimeoutWeight(clientInactivityTimeOut));
                runInactivityTimer(getTimeoutWeight(clientInactivityTimeOut));
                break;
            case userFinished:
            // Both end the session: the timer stops, the state returns to none, and the end
            // activity opens, with is_app_exit set only for appExit. The Wi-Fi network is then
            // forgotten when whitelisted.
            case appExit:
                cancelTimer();
                transferStatus = Statuses.none;
                Intent activityIntent = new Intent("com.minonia.p2p.ACTION_SERVER_END_ACTIVITY");
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                if(status.getStatus() == Statuses.appExit){
                    activityIntent.putExtra("is_app_exit", true);
                }
                context.startActivity(activityIntent);
                Mct.getInstance().forgetCurrentWiFiNetworkIfWhiteListed();
                break;
            case cancelled:
                // Cancellation stops the timer, marks the stable cancelled state, opens the
                // cancelled activity and forgets a whitelisted Wi-Fi network.
                cancelTimer();
                transferStatus = Statuses.cancelled;
                Intent activityIntent1 = new Intent("com.minonia.p2p.ACTION_SERVER_CANCELLED_ACTIVITY");
                activityIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent1);

                Mct.getInstance().forgetCurrentWiFiNetworkIfWhiteListed();
                break;
            case progress:
                // Progress re-arms the timer with multiplier 1. Because that period differs from
                // the weighted one, the first progress message reschedules it, for example from
                // 200000 ms to 10000 ms. Progress is broadcast only in an active, non-stable
                // state.
                if (!isStatusStable(transferStatus)) {
                    runInactivityTimer();
                }
                if (transferStatus != Statuses.none && !isStatusStable(transferStatus)) {
                    Bundle intentBundle = new Bundle();
                    intentBundle.putSerializable("item_status", status);
                    intentBundle.putString("item_category_name", status.getCurrentClass());
                    Intent intent = new Intent("com.minonia.p2p.ACTION_GLOBAL_PROGRESS"); 
                    intent.putExtra("progress", intentBundle); 
                    MCTBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized like the other timer methods, so the timer is not cancelled while being
     * replaced.
     */
    synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    void runInactivityTimer()
    {
		runInactivityTimer(1);
	}
    /**
     * Runs the inactivity timer, which periodically checks whether the client is still active
     * and notifies about an inactive client once the inactivity timeout is reached.
     */
    synchronized void runInactivityTimer(int multiplier) 
    {
		// A multiplier of zero or less is treated as 1.
		if(multiplier <= 0)
		{
			multiplier = 1;
		}
    	// Set reasonable default timeout if there is no interaction from client side
    	if (clientInactivityTimeOut <= 0) {      	     
            // A missing timeout becomes 10000 ms before the period is computed.
            clientInactivityTimeOut = 10000L;
        }
    	
    	/* make sure inactivity timer has the latest calculated value of delay/rate */
    	if(clientInactivityTimeOut * multiplier != delayRateTO)
    	{
			// A changed period cancels the old timer, so a new one is scheduled below. For
			// example, timeout 10000 with multiplier 20 gives 200000 ms, and a later call with
			// multiplier 1 replaces it with 10000 ms.
			delayRateTO = clientInactivityTimeOut * multiplier;
    		cancelTimer();
    	}
    	
        if (timer == null && clientInactivityTimeOut > 0){
            timer = new Timer();
            Logging.logInfo("mobileContentTransfer_Service", "SchedInactTimer: status="+transferStatus.toString()
			+", delay/rate="+delayRateTO);
            // The first check runs one full period after scheduling, then once every period.
            timer.scheduleAtFixedRate(createTimerTask(), delayRateTO, delayRateTO);
        }
    }

    private TimerTask createTimerTask(){
        return new TimerTask() {
            @Override
            public void run() {
                checkInactiveConnection();
            }
        };
    }

    /**
     * Check inactive connection.
     */
    synchronized void checkInactiveConnection() {

        // Without a server the last activity counts as 0, which never triggers a notice.
        long lastActivity = (server != null ? server.getLastActivity() : 0);
		boolean isOTGModeActive = false;

		// OTG mode is checked only when an OTGManager instance already exists, so this check does
		// not create one.
		if(OTGManager.doesInstanceExist()){

			isOTGModeActive = OTGManager.getInstance(context, null, null).isOTGModeActive();
		}

        Logging.logInfo("mobileContentTransfer_Service", "checkInactiveConnection, OTGmode="+isOTGModeActive +"Last call from client="+String.valueOf(lastActivity));

        // notify about an inactive client unless OTG mode is active
		if (lastActivity != 0     &&
			(!isOTGModeActive)    &&
            clientInactivityTimeOut <= System.currentTimeMillis() - lastActivity) {
			Logging.logInfo("mobileContentTransfer_Service", "Client is dead: about to notify activity");
            // The notice fires once the time since the last server activity reaches the timeout.
            // For example, with a 10000 ms timeout and the last activity 12000 ms ago, the client
            // is reported.
            notifyInactiveClient(lastActivity);
        }
    }

    void notifyInactiveClient(long lastActivity) {
        // The timer is cancelled first, so the notice is sent once until something re-arms it.
        cancelTimer();
        // Client is not alive anymore
        Intent intent = new Intent("com.minonia.p2p.ACTION_SERVER_INACTIVITY");
        // The broadcast carries the timeout and the last activity time so receivers can show both.
        intent.putExtra("inactive", clientInactivityTimeOut);
        intent.putExtra("lastCall", lastActivity);
        MCTBroadcastManager.getInstance(context).sendBroadcast(intent);       
    }
    
    /**
     * Every outcome of the cancel, stop or exit message runs the same handler, so the handler's
     * auto Wi-Fi forget and the transfer-cancelled broadcast happen even when the peer never
     * answers.
     */
    private IMessageCallback getCancelledIMessageCallback() {
		return new IMessageCallback() {
			
			@Override
			public void unAuthorized() {
                handle();
			}
			
			@Override
			public void timeOut() {
                handle();
			}
			
			@Override
			public void success() {
                handle();
			}
			
			@Override
			public void error(P2PException exception) {
                handle();
			}

            private void handle(){
                if(transferHandler != null){
                    transferHandler.handleAutoWifiForget();
                }

                MCTBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.minonia.mct.android.ui.transfer_cancelled"));
            }
		};
	}

	@SuppressWarnings("unused")
    private IMessageCallback getPendingCancelledIMessageCallback() {
        return new IMessageCallback() {
			
			@Override
			public void unAuthorized() {
			}
			
			@Override
			public void timeOut() {
			}
			
			@Override
			public void success() {
			}
			
			@Override
			public void error(P2PException exception) {
			}
		};
	}

    /**
     * Reads the stored contacts item. When the remote version compares as 1 against the local one,
     * Mct's extracted count, protected count and vCard file are reported; otherwise the stored
     * count, zero protected contacts and the item's own path. With no contacts item the result is
     * null.
     */
    GetContactsInfo getContactsInfo() {

        DB db = new DB_SOURCE_SIDE(context);
        Item contacts = db.getStandardItem("contacts.sync");
        db.close();

        if (contacts != null) {

            if (server.getRemoteVersion().compare(server.getLocalVersion()) == 1) {
                return new GetContactsInfo(Mct.getInstance().getExtractedStandardContacts(), Mct.getInstance().getProtectedContentCount(), Mct.getInstance().getContactsVcfFile());
            }
            return new GetContactsInfo(contacts.getCount(), 0, contacts.getOriginalPath());
        }


        return null;
    }

	/**
	 * Builds this device's source info. The version defaults to "n/a" when the package is not
	 * found, and the internalVersion metadata falls back to the package version name when missing
	 * or empty.
	 */
	protected SourceInfo getMySourceInfo() {
		String version = "n/a";
		String osVersion = "" + Build.VERSION.SDK_INT;
		String secondaryPort = "";
		String internalVersion = version;
    	try {
			PackageManager manager = context.getPackageManager();
			String packege = context.getPackageName();
			version = manager.getPackageInfo(packege, 0).versionName;
			Bundle metaData = manager.getApplicationInfo(packege, PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				internalVersion = metaData.getString("internalVersion");
				if(internalVersion == null || internalVersion.length() == 0){
					internalVersion = version;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

    	// A manufacturer of "RIM", in any case, is reported as blackberry; all others as android.
    	String os =  Build.MANUFACTURER.equalsIgnoreCase("RIM") ? SourceInfo.Os.blackberry.toString() : SourceInfo.Os.android.toString();

		// A running server takes precedence: its OS version and the stored secondary port are
		// used. With only a client, the client's OS version is used and the port stays empty.
		if(server != null)
		{
			osVersion = "" + Server.osVersion;
			secondaryPort = this.secondaryPort;
		}
		else if(client != null)
		{
			osVersion = "" + Client.osVersion;
		}

    	// Contacts, messages and call-log formats are fixed values, and the session id and
    	// file-share mode come from the wrapper's current state.
    	SourceInfo info = new SourceInfo(os, osVersion, version, internalVersion, "14.3.0.0", secondaryPort);
        info.setContactsFormat("1");
        info.setMessagesFormat("0");
        info.setCallLogsFormat("0");

        info.setSessionid(generated_sessionid);

        info.setFileSharing(FileShareContent.getInstance().isFileShareMode());

        //add wifi connection
        ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A Wi-Fi network adds a connected entry with the link speed and SSID but no password, and
        // mobile data adds a mobile entry. Any other network, or none, adds no connection.
        if(cm!=null){
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if(ni!=null){
                if(ni.getType()==ConnectivityManager.TYPE_WIFI){
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiinfo = wifi.getConnectionInfo();
                    if(wifiinfo != null){
                        info.addConnection(true, "WIFI", 
                                "CONNECTED", wifiinfo.getLinkSpeed() +"", 
                                wifiinfo.getSSID(), "", "");
                    }
                }else if(ni.getType()==ConnectivityManager.TYPE_MOBILE){
                    info.addConnection(false, "MOBILE", "CONNECTED", "", "", "", "");
                }
            }
        }

        // HTTP is always listed as a supported protocol.
        info.addProtocol(true, "HTTP");
    	return info;
	}

    /**
     * Data class 0 sets the restore-on-cancel flag, while any other value cancels just that class.
     * A running handler is stopped only when restore is true. Without a handler, one is made in
     * download mode with no paths and 100 as capacity, just to carry the setting.
     */
    protected void cancelResumeRestore(boolean restore,int dataClass)   {
        Logging.logInfo("mobileContentTransfer_Service","cancelResumeRestore  : " + restore + dataClass);
        RemoteStorageManager remoteStorageManager = (RemoteStorageManager) Mct.getInstance().getRemoteStorageManagers().get("p2p");

        if(transferHandler != null) {
            Logging.logInfo("mobileContentTransfer_Service","setrestoreOnCancel  : " + restore + dataClass);
            if (dataClass == 0) {
                transferHandler.setrestoreOnCancel(restore);
            } else {
                transferHandler.cancelDataclassRestore(dataClass);
            }
            if(transferHandler.isRunning() && restore ) {
                Logging.logInfo("TransferHandler","stop");
                transferHandler.stop();
            }
        } else {
            createTransferHandler(null,  null,100,
                    true, remoteStorageManager);
            if (dataClass == 0) {
                transferHandler.setrestoreOnCancel(restore);
            } else {
                transferHandler.cancelDataclassRestore(dataClass);
            }
        }
    }

    protected void resumePrevRestore() {
        Logging.logInfo("mobileContentTransfer_Service","resumePrevRestore() - START" );
        // Restoring needs a handler, so one is built in download mode with no paths when none
        // exists.
        if(transferHandler == null) {
            Logging.logInfo("mobileContentTransfer_Service","create bogus transferHandler for restore" );
            RemoteStorageManager remoteStorageManager = (RemoteStorageManager) Mct.getInstance().getRemoteStorageManagers().get("p2p");
            createTransferHandler(null, null, 100, true, remoteStorageManager);
        }
        // Waits, yielding for 100 each round, until the handler stops; the calling thread is held
        // for that whole time.
        while(transferHandler.isRunning()){
            TransferHandler.yieldToUI(100);
        }
        transferHandler.resumeRestore();
        Logging.logInfo("mobileContentTransfer_Service","resumePrevRestore() - END" );
    }

    private int getTimeoutWeight(long clientInactivityTimeOut){
	    // Timeouts above 60000 ms get 5 and shorter ones get 20, so 60000 itself still gets 20.
	    return clientInactivityTimeOut > TIME_THRESHOLD_MLS ? BIGGER_TIMEOUT_MULTIPLIER : SMALLER_TIMEOUT_MULTIPLIER;
    }

    /**
     * Static, so temporary files from every manager and wrapper are tracked together; the list is
     * also the lock for all changes to it.
     */
    static List<HttpEngine.DefaultTempFile> tempFiles = new ArrayList<HttpEngine.DefaultTempFile>();    
}

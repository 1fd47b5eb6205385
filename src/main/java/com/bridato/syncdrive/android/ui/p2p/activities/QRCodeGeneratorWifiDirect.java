/*
 * Turns this device into a Wi-Fi Direct group owner for the QR code screen and reports the group's
 * network name through setP2PSsid. startWifiDirect registers a receiver for P2P and Wi-Fi state
 * broadcasts, removes any existing group, creates a new one and reads back its name.
 * stopWiFiDirect unregisters the receiver and removes the group. Both are guarded by
 * bWifiDirectActive, and the framework results arrive on listener callbacks rather than as return
 * values. Tapping the scan-issues link stops Wi-Fi Direct, and the removal callback then opens the
 * Wi-Fi options screen only if that link set bStartWiFiOptions.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.wifidirect.WiFiServerBroadcastReceiver;
import com.minonia.mct.sdk.MCTBroadcastManager;

public class QRCodeGeneratorWifiDirect extends QRCodeGenerator	{
	/**
	 * The manager and channel are created in startWifiDirect and reused by every later group call
	 * and by stopWiFiDirect.
	 */
	private WifiP2pManager wifiManager;
	private WifiP2pManager.Channel wifichannel;
	private BroadcastReceiver wifiServerReceiver;
	private IntentFilter wifiServerReceiverIntentFilter;
	/**
	 * Setup runs only while this is false and teardown only while it is true, so repeated start or
	 * stop calls do nothing.
	 */
	private boolean bWifiDirectActive = false;
	/**
	 * Set only by the link click, so a disconnect callback without that request, such as one from
	 * the removal in onDestroy, opens no screen.
	 */
	private boolean bStartWiFiOptions = false;
	private ProgressDialog progress = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    TextView textViewScanIssues = (TextView) findViewById(R.id.scansIssues);

	    textViewScanIssues.setMovementMethod(
	    		         new SingleLinkClickMovementMethod(){
	                         @Override
	                         protected void onClick(){
	                        	 String message = getString(R.string.mct_wifi_options);
	                        	 // The dialog cannot be cancelled by the user and stays up until
	                        	 // the worker thread in onWiFiDirectDisconnected dismisses it.
	                        	 progress = ProgressDialog.show(QRCodeGeneratorWifiDirect.this, "", message, true, false);
	                        	 progress.show();
	                        	 bStartWiFiOptions = true;
	                        	 // The options screen opens only from the removeGroup callback, so
	                        	 // this depends on Wi-Fi Direct being active. Otherwise
	                        	 // stopWiFiDirect returns without any callback.
	                        	 QRCodeGeneratorWifiDirect.this.stopWiFiDirect();
	                         }
	                     });
	}

	public void onWiFiDirectDisconnected() {
		if (bStartWiFiOptions) {
			// Cleared before the thread starts so a second disconnect callback cannot open the
			// options screen twice.
			bStartWiFiOptions = false;

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// One specific device model on KitKat (API 19) gets a 500 ms pause first;
						// all other devices continue at once.
						if (Build.MODEL.contentEquals("HTC Desire Eye") && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
							mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Delaying MctWiFiOptionsActivity for 500ms for "+Build.MODEL);
							Thread.sleep(500);
						} else {
							mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Starting MctWiFiOptionsActivity");
						}
						progress.dismiss();
						QRCodeGeneratorWifiDirect.this.startActivity(MctWiFiOptionsActivity.class);	
					} catch (Exception e) {
						mLog.e("MCT_QRCodeSource", "ERROR onWiFiDirectDisconnected(): ", e);
					}
				}
			});
			thread.start();
		}
	}

	private void stopWiFiDirect() {
		if (bWifiDirectActive) {
			bWifiDirectActive = false;

			// An unregister failure is only logged, so the group is still removed below.
			if (wifiServerReceiver != null) {
				try {
					MCTBroadcastManager.getInstance(QRCodeGeneratorWifiDirect.this).unregisterReceiverGlobal(wifiServerReceiver);
				} catch (IllegalArgumentException e) {
					mLog.e("MCT_QRCodeSource", "ERROR stopWiFiDirect(): ", e);
				}
			}

			// Success and failure both lead to onWiFiDirectDisconnected, so a pending options
			// request goes ahead even when the removal fails.
			wifiManager.removeGroup(wifichannel,
					new WifiP2pManager.ActionListener() {

				@Override
				public void onSuccess() {
					mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Remove group SUCCESS");
					onWiFiDirectDisconnected();
				}

				@Override
				public void onFailure(int reason) {
					mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Remove Group Failed, reason=%d", reason);
					onWiFiDirectDisconnected();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void startWifiDirect() {
		// The base class setup runs before the guard, on every call.
		super.startWifiDirect();

		if (!bWifiDirectActive) {
			bWifiDirectActive = true;

			mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Initializing");
			wifiManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
			// The channel uses the main looper, so the listener callbacks below run on the main
			// thread.
			wifichannel = wifiManager.initialize(this, getMainLooper(), null);
			wifiServerReceiver = new WiFiServerBroadcastReceiver(wifiManager, wifichannel, QRCodeGeneratorWifiDirect.this, mLog);

			wifiServerReceiverIntentFilter = new IntentFilter();

			/* List of broadcast events */
			wifiServerReceiverIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);  //ENABLE/DISABLED
			wifiServerReceiverIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION); //CONNECTED to a PEER/ DISCONNECTED 
			wifiServerReceiverIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
			wifiServerReceiverIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION); //found PEER
			wifiServerReceiverIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION); // Check for AUTHENTICATING 
			wifiServerReceiverIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); //check for CONNECTED/ DISCONNECTED 


			// The Wi-Fi connection state is only logged and does not change how the group is
			// created.
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isWiFi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
			if (isWiFi) {
				mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: WiFi is connected");
			} else {
				mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: WiFi is NOT connected");
			}
			
			// Registered before the group requests so broadcasts caused by creating the group
			// reach the receiver.
			MCTBroadcastManager.getInstance(this).registerReceiverGlobal(wifiServerReceiver, wifiServerReceiverIntentFilter);
			mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Creating Group");

			// If a group already exists, it is removed, and a new group is created whether or not
			// that removal succeeds. With no group, creation happens directly. Each creation path
			// ends the same way: on success the group info is requested again and a non-null
			// group's network name is stored and passed to setP2PSsid, while failures are only
			// logged.
			wifiManager.requestGroupInfo(wifichannel, new WifiP2pManager.GroupInfoListener() {

				@Override
				public void onGroupInfoAvailable(WifiP2pGroup group) {
					if (group != null) {
						mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Removing any previous Group");

						wifiManager.removeGroup(wifichannel, new WifiP2pManager.ActionListener() {

							@Override
							public void onSuccess() {
								mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Remove group SUCCESS: perform Create Group");

								wifiManager.createGroup(wifichannel, new WifiP2pManager.ActionListener() {

									@Override
									public void onSuccess() {
										mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group SUCCESS");

										wifiManager.requestGroupInfo(wifichannel, new WifiP2pManager.GroupInfoListener() {

											@Override
											public void onGroupInfoAvailable(
													WifiP2pGroup group) {
												if (group != null) {
													wifiDirectSsid = group.getNetworkName();
													setP2PSsid(wifiDirectSsid);
													mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: requestGroupInfo ssid: "+wifiDirectSsid);
												}
											}
										});
									}

									@Override
									public void onFailure(int reason) {
										mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group Failed");
									}
								});
							}

							@Override
							public void onFailure(int reason) {
								mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Remove group Failed");

								// Creation is attempted even though the old group could not be
								// removed.
								wifiManager.createGroup(wifichannel, new WifiP2pManager.ActionListener() {

									@Override
									public void onSuccess() {
										mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group SUCCESS");

										wifiManager.requestGroupInfo(wifichannel, new WifiP2pManager.GroupInfoListener() {

											@Override
											public void onGroupInfoAvailable(
													WifiP2pGroup group) {
												if (group != null) {
													wifiDirectSsid = group.getNetworkName();
													setP2PSsid(wifiDirectSsid);
													mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: requestGroupInfo ssid: "+wifiDirectSsid);
												}
											}
										});
									}

									@Override
									public void onFailure(int reason) {
										mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group Failed");
									}
								});
							}
						});
					} else {
						mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Perform Create Group");

						wifiManager.createGroup(wifichannel, new WifiP2pManager.ActionListener() {

							@Override
							public void onSuccess() {
								mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group SUCCESS");

								wifiManager.requestGroupInfo(wifichannel, new WifiP2pManager.GroupInfoListener() {

									@Override
									public void onGroupInfoAvailable(WifiP2pGroup group) {
										if (group != null) {
											wifiDirectSsid = group.getNetworkName();
											setP2PSsid(wifiDirectSsid);
											mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: requestGroupInfo ssid: "+wifiDirectSsid);
										}
									}
								});
							}

							@Override
							public void onFailure(int reason) {
								mLog.i("MCT_QRCodeSource", "P2P-FLOW-SOURCE: WIFIDIRECT: Create Group Failed");
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Forwards only non-null ids that differ from the current one. For example, with current id
	 * abc, setting abc or null leaves the base setter uncalled, while xyz replaces it.
	 */
	@Override
	public void setP2PId(String p2PId) {
		if( (p2PId!=null) && (!p2PId.equals( super.getP2PId() ))){
			super.setP2PId(p2PId);
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping first unregisters the receiver and removes the group before the base teardown.
		// Unless the link had set bStartWiFiOptions, the removal callback opens nothing.
		stopWiFiDirect();
		
		super.onDestroy();
	}
}

/*
 * Shows progress on the sending side of a USB OTG transfer and reacts to broadcasts from the
 * transfer service. onCreate fills the local data collection with an operator string, the origin
 * and a random session id. When the service is bound, it sends that collection and the source info
 * to it. It then stores the current SSID and subscribes to OTG events, and onDestroy unsubscribes.
 * The inactivity and cancel receivers are created in onResume and released in onPause, while the
 * start receiver lasts until onStop. The cancel and start paths both read the isVideoAdsEnabled
 * flag to choose between video ads and the circular animation.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.mtp.MtpDevice;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.Constants;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractOTGSourceTransferInProgressActivity;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiDirectUtils;
import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.otg.OTGManager;
import com.minonia.p2p.containers.datacollector.DataCollection;

import java.util.UUID;

import org.json.JSONException;

public class ContentOTGTransferServerTransferActivity extends AbstractOTGSourceTransferInProgressActivity
																														implements Constants {

	public static final String TAG = "ContentOTGTransferServerTransferActivity";

	/**
	 * Listens for ACTION_SERVER_INACTIVITY. It is non-null only while registered, so the create
	 * method skips a second registration.
	 */
	BroadcastReceiver clientInactivityReceiver;

	TextView titleTextView;

	/**
	 * A broadcast with this action runs cancelled() on the UI thread; the start action below
	 * starts the video or the circular animation.
	 */
	protected static final String Reconnect_BlackListAP_OTG_Broadcast = "com.bridato.syncdrive.android.ui.otg.SERVER_CANCELLED_TRANSFER";
	protected static final String Start_OTG_Transfer_Broadcast = "com.bridato.syncdrive.android.ui.otg.SERVER_START_TRANSFER";
	/**
	 * Null means unregistered. onPause releases the cancel receiver but the start receiver only in
	 * onStop, so the null checks keep a resume after a pause without a stop from registering the
	 * start receiver twice.
	 */
	BroadcastReceiver reconnectBlackListAPReceiver = null;
	BroadcastReceiver startOTGTransferPReceiver = null;

	@Override
	protected Object getTag() {
		return "MCT_TransferProgressSource";
	}

	@Override
	protected void startTransfer() throws RemoteException {
	}

	@Override
	protected boolean getIsDownloadTransfer() { return false; }

	@Override
	protected boolean getAutoWifiForget() {
		return true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarTitle(R.string.mct_title_src_transfer_progress);
		isHideActionbarSeperator(false);
		hideBackNavigationButton();

		setDataCollectionProperties();
		DataCollection.enableOTG = true;
		recordOTGDataCollection();
		try {
			// The service may not be bound yet. When mServiceInterface is null the source info is
			// not sent, and a RemoteException is only logged.
			if( mServiceInterface != null ) {
				OTGManager.OTGSourceInfoStatus(mServiceInterface.getMySourceInfoJSONString().getBytes());
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}

		logAllPermissionStatus();

		String opco = getString(R.string.mct_data_collector_opco);
		mDataCollectionWrapper.getLocalCollection().setOpCo(opco);
		mDataCollectionWrapper.getLocalCollection().setOrigin("source");

		// A new random session id is drawn each time the activity is created, so a recreated
		// screen reports a different session.
		mDataCollectionWrapper.getLocalCollection().setSessionId(UUID.randomUUID().toString());

		// This runs after opco, origin and session id are set, so the service gets the filled
		// collection. A JSONException from asJson is logged and the send is skipped.
		try {
			if (mServiceInterface != null) {
				mServiceInterface.setDataCollection(mDataCollectionWrapper.getLocalCollection().asJson().toString());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The SSID connected at creation time is stored before OTG events are subscribed.
		WifiDirectUtils.setPrevSSID(getConnectedSSid());
		// Paired with doOTGUnSubscribe in onDestroy.
		doOTGSubscribe();

	}

	protected void setupContentView() {
	    setContentView(R.layout.transfer_in_progress_otg);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each create method checks its field for null, so repeated resumes register each receiver
		// at most once.
		createLostConnectionBroadcastReceiver();
		createReconnectBlackListAPBroadcastReceiver();
		createStartOTGTransferBroadcastReceiver();
		visitScreen("SourceTransferringContentView");
        onResumeVideo();
	}

	@Override
	protected IntentFilter getProgressIntentFilter() {
		return new IntentFilter("com.minonia.p2p.ACTION_GLOBAL_PROGRESS");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(clientInactivityReceiver != null) {
			MCTBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(clientInactivityReceiver);
			clientInactivityReceiver = null;
		}
		if (reconnectBlackListAPReceiver != null) {
			MCTBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reconnectBlackListAPReceiver);
			reconnectBlackListAPReceiver = null;
		}
		onPauseVideo();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (startOTGTransferPReceiver != null) {
			MCTBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(startOTGTransferPReceiver);
			startOTGTransferPReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doOTGUnSubscribe();
	}

	@Override
	protected void cancelled() {
		// Network state is restored first: whitelisted networks are forgotten and the blacklisted
		// one is reconnected. The same flag the start receiver reads then decides whether video
		// ads or the circular animation is stopped.
		forgetWhiteListedNetworks();
		reconnecttBlackListedNetwork();
		if(getResources().getBoolean(R.bool.isVideoAdsEnabled)) {
			stopVideoAds();
		} else {
			stopCircularAnimation();
		}
	}

	@Override
	protected String getTransferProgressString(String currentItemName, int currentItemIndex, int totalItems) {
		// Fills the message with the category name derived from the item name, then the item index
		// and the total, for example item 3 of 10.
		return getString(R.string.mct_server_transferring_details_msg, getCategoryName(currentItemName, false), currentItemIndex, totalItems);
	}

	@Override
	protected String getTransferCompletedString() {
		return getString(R.string.mct_client_server_complete_message);
	}

	@Override
	protected void showCorruptedTransferDialog() {
	}

	@Override
	protected void showEndScreen(boolean reachedEndOrStop) {
	}

	@Override
	protected void showStopTransferConfirmationDialog() {
	}

	@Override
	public void sourceModeStarted() {
	}

	@Override
	public void sourceModeStopped() {
		// When source mode stops, the user sees the connection-lost dialog.
		showConnectionLostDialog();
	}

	@Override
	public void deviceAdded(UsbDevice device, MtpDevice mtpDevice) {
	}

	@Override
	public void deviceRemoved(UsbDevice device, MtpDevice mtpDevice) {
	}

	/**
	 * Registered once; the callback moves to the UI thread before it touches dialogs or completion
	 * state.
	 */
	void createLostConnectionBroadcastReceiver() {
		if(clientInactivityReceiver == null) {
			clientInactivityReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLog.d(TAG, "Source Inactivity timeout being broadcasted!");
							// A timeout after all data has arrived counts as a successful finish;
							// a timeout before that is reported as a lost connection.
							if (mAllDataReceived) {
								dataTransferComplete(true);
							} else {
								showConnectionLostDialog();
							}
						}
					});
				}
			};
			MCTBroadcastManager.getInstance(getApplicationContext()).registerReceiver(clientInactivityReceiver, new IntentFilter("com.minonia.p2p.ACTION_SERVER_INACTIVITY"));
		}
	}

	protected void createReconnectBlackListAPBroadcastReceiver() {
		if (reconnectBlackListAPReceiver == null) {
			reconnectBlackListAPReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cancelled();
						}
					});
				}
			};
			MCTBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reconnectBlackListAPReceiver, new IntentFilter(Reconnect_BlackListAP_OTG_Broadcast));
		}
	}

	protected void createStartOTGTransferBroadcastReceiver() {
		if (startOTGTransferPReceiver == null) {
			startOTGTransferPReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Video plays only when ads are enabled and playback has not
							// completed, and it is not restarted if already playing. For example,
							// with ads enabled but playback completed, the circular animation
							// starts instead.
							if(getResources().getBoolean(R.bool.isVideoAdsEnabled) && !isVideoPlaybackCompleted) {
								if (!isVideoPlaying) {
									playVideoAds();
								}
							} else {
								startCircularAnimation();
							}
						}
					});
				}
			};
			MCTBroadcastManager.getInstance(getApplicationContext()).registerReceiver(startOTGTransferPReceiver, new IntentFilter(Start_OTG_Transfer_Broadcast));

		}
	}
}

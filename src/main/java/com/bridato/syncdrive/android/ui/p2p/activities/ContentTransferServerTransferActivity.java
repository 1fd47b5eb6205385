/*
 * Shows progress on the sending side of a network transfer. Its two receivers are created in
 * onCreate and released in onDestroy, so they stay registered across pause and resume. One turns a
 * server inactivity timeout into either completion or a connection-lost dialog. The other runs
 * cancelled() on the cancel broadcast, which forgets whitelisted networks, reconnects the
 * blacklisted one and stops the animation.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;

import com.bridato.syncdrive.android.model.Constants;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSourceTransferInProgressActivity;
import com.minonia.mct.sdk.MCTBroadcastManager;

public class ContentTransferServerTransferActivity extends AbstractSourceTransferInProgressActivity implements Constants {

	public static final String TAG = "ContentTransferServerTransferActivity";

	/**
	 * Non-null only while registered; both create methods skip registration when their field is
	 * already set.
	 */
	BroadcastReceiver clientInactivityReceiver;

	/**
	 * Public action string; a broadcast with this action runs cancelled() on the UI thread.
	 */
	public static final String Reconnect_BlackListAP_Broadcast = "com.bridato.syncdrive.android.ui.SERVER_CANCELLED_TRANSFER";
	BroadcastReceiver reconnectBlackListAPReceiver = null;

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
		hideBackNavigationButton();
		isHideActionbarSeperator(false);

		// Registered here rather than in onResume, so timeouts and cancels are still handled while
		// the screen is paused.
		createLostConnectionBroadcastReceiver();
		createReconnectBlackListAPBroadcastReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		visitScreen("SourceTransferringContentView");
	}

	@Override
	protected IntentFilter getProgressIntentFilter() {
		return new IntentFilter("com.minonia.p2p.ACTION_GLOBAL_PROGRESS");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each unregistration is guarded by a null check, so onDestroy does not fail if a receiver
		// was never created.
		if(clientInactivityReceiver != null) {
			MCTBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(clientInactivityReceiver);
			clientInactivityReceiver = null;
		}
		if (reconnectBlackListAPReceiver != null) {
			MCTBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reconnectBlackListAPReceiver);
			reconnectBlackListAPReceiver = null;
		}
	}

	@Override
	protected void cancelled() {
		forgetWhiteListedNetworks();
		reconnecttBlackListedNetwork();
		stopAnimation();
	}

	@Override
	protected String getTransferProgressString(String currentItemName, int currentItemIndex, int totalItems) {
		// The arguments are the category name derived from the current item name, the item index
		// and the total.
		return getString(R.string.mct_server_transferring_details_msg, getCategoryName(currentItemName, false), currentItemIndex, totalItems);
	}

	@Override
	protected String getTransferCompletedString() {
		return getString(R.string.mct_client_server_complete_message);
	}

	private void showQRCodeGeneratorScreen() {
		Intent intent = new Intent(getApplicationContext(), QRCodeGenerator.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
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

	void createLostConnectionBroadcastReceiver() {
		if(clientInactivityReceiver == null) {
			clientInactivityReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLog.d(TAG, "Source Inactivity timeout being broadcasted!");
							// When all data has been received, the timeout is treated as normal
							// completion. Otherwise the lost-connection dialog is shown only if no
							// network error is already on screen, so a second error dialog is not
							// stacked on the first.
							if (mAllDataReceived) {
								dataTransferComplete(true);
							} else if(!isDisplayingNetworkError()) {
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
			MCTBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reconnectBlackListAPReceiver, new IntentFilter(Reconnect_BlackListAP_Broadcast));
		}
	}
}

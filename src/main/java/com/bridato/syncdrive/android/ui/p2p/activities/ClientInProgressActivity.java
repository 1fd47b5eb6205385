/*
 * Runs the receiving side's in-progress transfer screen. On creation it subscribes to OTG device
 * events unless iOS OTG mode is active, records a start time and starts the transfer. Cable
 * removal, corrupted data and lost connection each show one alert, guarded by a shared flag, and
 * end in navigateToSummaryStoppedScreen with a numeric stop code. That method stores the code in
 * preferences and data collection, picks the next screen from the code and resource flags, and
 * then uploads collected data on a background thread. The cancel dialog recomputes the remaining
 * time from elapsed time and maps its three buttons to two cancel codes or to resuming.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.mtp.MtpDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTargetTransferInProgressActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.util.dialog.AlertDialogUtil;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.otg.OTGManager;

import java.util.List;

public class ClientInProgressActivity extends AbstractTargetTransferInProgressActivity {
    
    /**
     * Stop code last passed to navigateToSummaryStoppedScreen, starting at 0;
     * launchFeedbackCancelActivity reads it back through getReason as the stop_summary_type extra.
     */
    private int reason = 0;

    /**
     * Counts retries chosen in the lost-connection dialog; with MAX_RETRIES at 1 the retry button
     * is offered only while this is 0, so at most once per activity instance.
     */
    private int nRetries = 0;

    /**
     * Reassigned to the "RESTORE_DETAILS" preferences by both resetErrorcode and
     * navigateToSummaryStoppedScreen before each write.
     */
    public SharedPreferences mprefs;

    private SharedPreferences.Editor prefsEditor;

    private static final int MAX_RETRIES = 1; // 1 retry only

    /**
     * Shared guard for the cable, corrupted-data and lost-connection dialogs: whichever runs first
     * sets it, and only the retry button clears it, so after any other error path no further error
     * dialog can appear.
     */
    private boolean isShowingLostConnection;
    
    /**
     * Remaining-time estimate in milliseconds from the last cancel dialog; the dialog's button
     * listeners read this field when tapped, so they log the value computed when the dialog
     * opened.
     */
    long newETA ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Subscription is skipped in iOS OTG mode, but onDestroy unsubscribes in every case.
        if (!isIosOTGModeActive()) {
            doOTGSubscribe();
        }
        // Baseline for the elapsed time that showCancellationConfirmationDialog feeds to
        // reCalculateETA.
        transferStartTime = System.currentTimeMillis();
        doStartTransfer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doOTGUnSubscribe();
    }
    
    @Override
    public void deviceAdded(UsbDevice device, MtpDevice mptDevice) {
            mLog.d(getTag().toString(), "ActivityTracer : ClientInProgressActivity OTG deviceAdded "+device.getDeviceName());   
    }
    
    @Override
    public void deviceRemoved(UsbDevice device, MtpDevice mptDevice) {
        mLog.d(getTag().toString(), "ActivityTracer : ClientInProgressActivity OTG deviceRemoved");
        
        // In OTG mode the OTG manager is told the transfer ended before the cable dialog shows;
        // otherwise a removed device is handled as a lost connection.
        if(isOTGModeActive()){
            OTGManager.getInstance().signalTransferEnded();   
            showOTGDeviceDisconnected();
        }else {
            showConnectionLostDialog();
        }   
     }
    
    @Override
    protected void showOTGDeviceDisconnected() {
        // The flag is set before posting to the UI thread, so a second call arriving before the
        // dialog is drawn still sees it and returns.
        if (!isShowingLostConnection) {
            isShowingLostConnection = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCloudEnrollmentFlow.showTransferError();
                    mLog.d(TAG, "showOTGDeviceDisconnected - TARGET");
                    String title = getString(R.string.mct_client_client_transferring_cable_disconnected);
                    String message = getString(R.string.mct_server_otg_connection_lost_details_msg);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {          
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            logContentTransferStatus("failure");
                            // Code 211 is routed to ClientTransferSummaryActivity by
                            // navigateToSummaryStoppedScreen unless mct_adjust_summary_capture is
                            // set.
                            navigateToSummaryStoppedScreen(211);
                        }
                    };
                    
                    AlertDialogUtil.showMCTAlert(DialogDetails.MessageType.WARNING, mDialogFactory, ClientInProgressActivity.this, title,
                            message, null, null, getString(R.string.ok), listener, null, false);
                }
            });
        }
    }
    
    protected void doStartTransfer() {
        
        // In OTG mode the OTG manager is obtained with context and logger and marked as started;
        // the source-side OTG stop and onServiceConnected run in both modes.
        if(isOTGModeActive()){
            OTGManager otgManager = OTGManager.getInstance(getApplicationContext(), mLog, null);
            otgManager.signalTransferStarted();
        }
        Mct.getInstance().stopSourceSideOTG();
        onServiceConnected();
            
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.content_transfer_client_transferring);
        setActionBarTitle(true);
        mRemainingText = getString(R.string.mct_qr_mins_remaining);
        // Clears any stop reason left in preferences by an earlier run, so the stored value stays
        // 0 unless this transfer stops with a code.
        resetErrorcode();
        MctUpdateBroadcast.broadcastUpdate(getApplicationContext(), 33);
        // Baseline for every total_transfer_time logged below, including the value stored by
        // logContentTransferStatus.
        contentTransferStartTime = System.currentTimeMillis();
        mLog.d(TAG, "Start transfer time=%d (sec)", contentTransferStartTime / 1000);
    }

    private void resetErrorcode() {
        mprefs = getSharedPreferences("RESTORE_DETAILS", MODE_PRIVATE);
        prefsEditor = mprefs.edit();
        prefsEditor.putInt("TRANSFER_STOP_REASON", 0);
        // commit writes synchronously, so the reset is on disk before setup continues.
        prefsEditor.commit();
    }
    
    //This is for corrupted data
    @Override
    protected void showCorruptedTransferDialog() {
        // Unlike the lost-connection path, stopTransfer here runs only when the user taps OK,
        // after which status "failure" and code 201 are recorded.
        if (!isShowingLostConnection) {
            isShowingLostConnection = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCloudEnrollmentFlow.showTransferError();
                    long current = System.currentTimeMillis();
                    mLog.d(TAG, "showCorruptedTransferDialog - TARGET: total_transfer_time=%d(sec)",
                            ((current - contentTransferStartTime) / 1000));
                    String title = getString(R.string.mct_target_corrupted_data_header_msg);
                    String message = getString(R.string.mct_target_corrupted_data_details_msg);
                    SharedPreferences prefs = getSharedPreferences("GeneralPref",
                            MODE_PRIVATE);
                    boolean warningAlreadyDisplayed = prefs.getBoolean("warning_displayed",
                            false);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            stopTransfer();
                            logContentTransferStatus("failure");
                            navigateToSummaryStoppedScreen(201);                               
                        }
                    };
                    
                    
                    AlertDialogUtil
                            .showMCTAlert(DialogDetails.MessageType.INFORMATION, mDialogFactory,
                                    ClientInProgressActivity.this, title, message, null, null,
                                    getString(R.string.ok), listener, null, false);
                }
            });
        }
    }
    
    @Override
    protected void showConnectionLostDialog() {
        // stopTransfer is called at once on the first report, before the dialog is even posted to
        // the UI thread.
        if (!isShowingLostConnection) {
            isShowingLostConnection = true;
            stopTransfer();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCloudEnrollmentFlow.showTransferError();
                    boolean isRetryEnabled = getResources().getBoolean(R.bool.mct_enable_lnc_retry);
                    mLog.d(TAG,"showConnectionLostDialog - TARGET: total_transfer_time=%d(sec),retry_enabled=%b",
                            ((System.currentTimeMillis() - contentTransferStartTime) / 1000), isRetryEnabled);
                    // For example, with mct_enable_lnc_retry true and nRetries 0 this is true;
                    // after one retry nRetries is 1, 1 < 1 is false, and the next loss shows only
                    // the details message with an OK button.
                    boolean enableRetry = isRetryEnabled && nRetries < MAX_RETRIES;

                    String title = getString(R.string.mct_target_connection_lost_header_msg);
                    String message = enableRetry ? getString(R.string.mct_target_connection_lost_retry_msg)
                            : getString(R.string.mct_target_connection_lost_details_msg);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            logContentTransferStatus("failure");
                            navigateToSummaryStoppedScreen(201);
                        }
                    };
                    DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // The retry path increments the count, logs "retry" and clears the
                            // guard so a later loss can show the dialog again; adjustRetry is
                            // skipped when no service is bound, and a RemoteException falls back
                            // to stop code 201.
                            nRetries++;
                            logContentTransferStatus("retry");
                            isShowingLostConnection = false;
                            try {
                                if (mServiceInterface != null)
                                    mServiceInterface.adjustRetry(1, 0);
                                startTransfer();
                            } catch (RemoteException e) {
                                mLog.e(TAG, "ERROR, unable to retry... out if here", e);
                                navigateToSummaryStoppedScreen(201);
                            }
                        }
                    };
                    // With retry disabled the positive button and its listener are null, so the
                    // only button is OK, which records "failure" and stop code 201.
                    String positiveButton = enableRetry ? getString(R.string.mct_target_connection_lost_retry_button)
                            : null;
                    String negativeButton = enableRetry ? getString(R.string.mct_target_connection_lost_no_thanks_button)
                            : getString(R.string.ok);

                    AlertDialogUtil.showMCTAlert(DialogDetails.MessageType.INFORMATION, mDialogFactory,
                            ClientInProgressActivity.this, title, message, positiveButton,
                            (enableRetry ? retryListener : null), negativeButton, listener, null, false);
                    performHapticFeedback();
                }
            });
        }
    }
    
    @Override
    protected void setActionBarTitle(final boolean isTransferring) {
        // When false, the finished title is shown and nothingSelected is called in addition to the
        // button setup below.
        if (isTransferring) {
            setActionBarTitle(R.string.mct_title_client_transferring);
        } else {
            setActionBarTitle(R.string.mct_title_client_transfer_done);
            nothingSelected();
        }
        // The resource flag chooses one stop control: a text button in the action bar with the
        // on-screen mStopButton hidden, or the on-screen button shown with back navigation hidden.
        if(getResources().getBoolean(R.bool.is_show_stop_button_in_actionbar)){
            showActionBarTextButton(getResources().getString(R.string.stop_transfer).toUpperCase(), R.string.stop_transfer, true, false);
            if (mStopButton != null)
                mStopButton.setVisibility(View.GONE);
        } else {
            hideBackNavigationButton();
            if (mStopButton != null) 
                mStopButton.setVisibility(View.VISIBLE);
        }
        isHideActionbarSeperator(false);
    }
    
    @Override
    protected int[] getStringsProgress() {
        // Two string ids handed to the base class for the progress text.
        return new int[]{R.string.mct_client_client_transferring_data_class, R.string.mct_client_client_transferring_data_completed};
    }

    @Override
    protected boolean getIsDownloadTransfer() {
        return true;
    }
    
    @Override
    protected Object getTag() {
        return "MCT_TransferProgressTarget";
    }
    
    @Override
    protected boolean getAutoWifiForget() {
        return true;
    }

    /**
     * Source-mode callbacks need no handling on this screen, so both are empty.
     */
    @Override
    public void sourceModeStarted() {
    }

    @Override
    public void sourceModeStopped() {
    }
    
    @Override
    protected void showCancellationConfirmationDialog() {
    	transferStopTime = System.currentTimeMillis();
		// Elapsed milliseconds since onCreate; for example, start 1,000,000 and stop 1,090,000
		// give 90,000 passed to reCalculateETA.
		final long timeLapsed = transferStopTime - transferStartTime;
		
    	mLog.d(TAG, "Time reCalculation Start - Stop: "+transferStartTime + "-" + transferStopTime + " timeLapsed = "+timeLapsed);
		
		// Despite its name, this listener is attached to the neutral button slot below and cancels
		// with code 205, logging "cancel".
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int which) {
				mLog.d(TAG, "StopTransfer Alert Dialog : selected : Stop Transfer");
				isResumeTransfer = false;
				logNewContentTransferStatus("cancel", newETA);
				cancel(205);
			}
		};
		
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int which) {
				mLog.d(TAG, "StopTransfer Alert Dialog : selected : I Have What I Want");
				isResumeTransfer = false;
				logNewContentTransferStatus("partial_success", newETA);
				cancel(225);
			}
		};
		// The message is HTML: each pending item is followed by "<br>", which renders because
		// setMultiStyleHTMLText(true) is set below; a null list adds no items.
		StringBuffer msg = new StringBuffer();
		msg.append(getString(R.string.stop_transfer_message_1));
        List<String> pendingItems = getPendingItems();
        if (pendingItems != null) {
            for (int i = 0; i < pendingItems.size(); ++i) {
                msg.append(pendingItems.get(i));
                msg.append("<br>");
            }
        }
        
		// Stored in the field rather than a local so the button listeners log the same estimate
		// that the message shows.
		newETA = reCalculateETA(timeLapsed);
        String newEta = mMobileContentTransferUtils.calculateEtaForStopTransfer(newETA).trim();
        
        mLog.d(TAG,"Time reCalculation : New Estimate : "+newEta);
        msg.append(getString(R.string.stop_transfer_message_2, newEta));
        
        final DialogDetails dialogDetails = new DialogDetails(ClientInProgressActivity.this, DialogDetails.MessageType.WARNING,
                            getString(R.string.mct_client_client_transferring_cancel_dialog_hdr),
                            msg.toString(),
                            getString(R.string.button_ihavewhatiwant),
                            null, 
                            getString(R.string.button_resume_transfer),
                            null, 
                            getString(R.string.button_stop_transfer),
                            null);

        dialogDetails.setMultiStyleHTMLText(true);
        dialogDetails.setPositiveButtonListener(positiveListener);
        // The negative slot is the resume choice: it adds error 295, logs "success", sets
        // isResumeTransfer and only closes the dialog, so the transfer keeps running.
        dialogDetails.setNegativeButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int which) {
                mLog.d(TAG, "StopTransfer Alert Dialog : selected : Resume Transfer");
                mDataCollectionWrapper.getLocalCollection().getErrors().add(295);
                logNewContentTransferStatus("success", newETA);
                isResumeTransfer = true;
                arg0.cancel();
            }
        });
        dialogDetails.setNeutralButtonListener(negativeListener);
        AlertDialog dialog = mDialogFactory.createGenericAlertDialog(dialogDetails);
        dialog.setOwnerActivity(ClientInProgressActivity.this);
		dialog.show();
    }
    
    @Override
    protected void navigateToSummaryScreen() {
        mLog.v(TAG, "navigateToTransferSummaryScreen");
        // Every normal finish records status "success" together with the total time before
        // leaving.
        logContentTransferStatus("success");
        startActivity(ClientTransferSummaryActivity.class);   
    }
    
	@Override
	protected void navigateToAppShortcutScreen() {
		mLog.v(TAG, "Navigating to ClientAppShortcutActivity");
		logContentTransferStatus("success");
		startActivity(ClientAppShortcutActivity.class);
	}
    
    private void logContentTransferStatus(String status) {
        // Whole seconds since contentTransferStartTime, truncated; for example, 125,400 ms stores
        // 125.
        long totalTransferTime = (System.currentTimeMillis() - contentTransferStartTime) / 1000;
        mLog.d(TAG, "Record transfer end: total_transfer_time=%d (sec), status=%s", totalTransferTime, status);
        mDataCollectionWrapper.getLocalCollection().getFunctionalDuration().setTotalTransferTime((int)totalTransferTime);
        mDataCollectionWrapper.getLocalCollection().getFunctionalDuration().setTransferStatus(status);
    }
    
    private void logNewContentTransferStatus(String status, long newETA) {
        // The estimate is in milliseconds; 300,000 is logged and stored as 300 seconds, and the
        // status written here replaces any earlier status.
        long transferETA = newETA/1000;
        mLog.d(TAG, "Record new transfer eta: new ETA =%d (sec), status=%s", transferETA, status);
        mDataCollectionWrapper.getLocalCollection().getFunctionalDuration().setNewTransferEstimate((int)transferETA);
        mDataCollectionWrapper.getLocalCollection().getFunctionalDuration().setTransferStatus(status);
    }
    
    @Override
    protected void navigateToSummaryStoppedScreen(final int reason) {
    	// launchResumeRestore runs first; the code is then kept in the field for the feedback
    	// screen, in preferences, and in the collected error list.
    	launchResumeRestore();
        setReason(reason);
        mprefs = getSharedPreferences("RESTORE_DETAILS", MODE_PRIVATE);
        prefsEditor = mprefs.edit();
        prefsEditor.putInt("TRANSFER_STOP_REASON", reason);
        prefsEditor.commit();
        mDataCollectionWrapper.getLocalCollection().getErrors().add(reason);
        mLog.d(TAG, "%s = %d", "TRANSFER_STOP_REASON", reason);
        
        // Code 205 also records "cancel" status with total time, replacing the status any caller
        // set before.
        if(reason == 205){
        	logContentTransferStatus("cancel");
        }
        // With this flag every stop code goes to the normal summary, which records "success" last,
        // so that is the status left in data collection.
        if(this.getResources().getBoolean(R.bool.mct_adjust_summary_capture)) {
        	navigateToSummaryScreen();
        }else {
        	Intent summaryIntent;
			// Routing by code: 205 with feedback enabled opens feedback; 201 and 211 open the
			// transfer summary; any other code, including 205 without feedback, opens the stopped
			// summary in a new cleared task with the code as an extra.
			if (this.getResources().getBoolean(R.bool.mct_enable_feedback_cancel)
					&& reason == 205) {
				launchFeedbackCancelActivity();
			} else if (reason == 201 || reason == 211) {
				startActivity(ClientTransferSummaryActivity.class);
			} else {
				summaryIntent = new Intent(ClientInProgressActivity.this, ClientTransferStoppedSummaryActivity.class);
				// Code 225 with the background-notification flag swaps the stopped summary for the
				// app-shortcut screen or the summary, depending on whether app shortcuts were
				// transferred, still with the cleared-task flags.
				if(getResources().getBoolean(R.bool.mct_isAppInBackgrount_notification_enabled) && (reason == 225)){
					if (appShortcutsWereTransferred()) {
					    summaryIntent = new Intent(getApplicationContext(), ClientAppShortcutActivity.class);
					} else {
						summaryIntent = new Intent(getApplicationContext(), ClientTransferSummaryActivity.class);
					}
				}
				summaryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                summaryIntent.putExtra("stop_summary_type", reason);
		        startActivity(summaryIntent);
			}
        }
        // Data collection is updated and uploaded off the UI thread after the next screen is
        // started; outside OTG mode it first waits one second, and an interrupted sleep simply
        // continues.
        new Thread() {
            @Override
            public void run() {
                if (!isOTGModeActive()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // NOP
                    }
                }
                updateTransferDataCollection();
                uploadDataCollection();
            }
        }.start();
    }
    
	/**
	 * Relies on setReason having run in navigateToSummaryStoppedScreen; any exception while
	 * starting the activity is logged and swallowed.
	 */
	public void launchFeedbackCancelActivity() {
		Intent feedBackActivity;
		try {
			feedBackActivity = new Intent(ClientInProgressActivity.this, InAppFeedbackActivity.class);
			feedBackActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			feedBackActivity.putExtra("name", InAppFeedbackCommentsFragment.TAG);
			feedBackActivity.putExtra("feedback_type", 3);
			feedBackActivity.putExtra("stop_summary_type", getReason());
			this.startActivity(feedBackActivity);
		} catch (Exception e) {
			mLog.d(TAG, "Error starting activity", e);
		}
	}
    
    @Override
    protected void showMoreInfoDialog() {
        DialogDetails dialogDetails = new DialogDetails(this,
                DialogDetails.MessageType.WARNING,
                getString(R.string.mct_client_transfer_more_info_dialog_title),
                getString(R.string.mct_connect_devices_text),
                getString(R.string.ok),
                null);

        // A warning dialog with one OK button that also closes itself on a timer.
        final android.app.AlertDialog dialog = mDialogFactory.createAlertDialog(dialogDetails);
        dialog.setOwnerActivity(ClientInProgressActivity.this);
        dialog.show();
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The check avoids dismissing a dialog that is already closed if the runnable
                // still fires.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        //dismiss alertDialog after 10 seconds from now
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Removing the runnable on any dismissal cancels the pending timer when the user
                // closes the dialog first.
                handler.removeCallbacks(runnable);
            }
        });
        handler.postDelayed(runnable, 10000);
    }
    
	public int getReason() {
		return reason;
	}

	/**
	 * Called by navigateToSummaryStoppedScreen before any next screen starts, so getReason returns
	 * that code to launchFeedbackCancelActivity.
	 */
	public void setReason(int reason) {
		this.reason = reason;
	}
}

/*
 * Asks the user to make this app the default messaging app, then finishes with RESULT_OK if it
 * ends up as the default and RESULT_CANCELED otherwise. On Android 9 and below the positive button
 * hands the switch to DefaultMessagingAppUtils. From Android 10 it requests the SMS role through
 * RoleManager instead. The launchedDialog flag connects that button to onResume, which checks the
 * real outcome and finishes the activity. Declining opens a retry dialog that can reopen the
 * question or finish as cancelled.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.annotation.SuppressLint;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.util.dialog.AlertDialogUtil;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;

import javax.inject.Inject;

/**
 * Silences lint for the RoleManager calls, which exist only from Android 10. Every one of them
 * sits behind a check that SDK_INT is above P.
 */
@SuppressLint("NewApi")
public class SetDefaultMessagingAppQuestionActivity extends BaseActivity {

    protected static final String LOG_TAG = "gui.activities.RestoreSetDefaultSmsAppQuestionActivity";

    public static final String MESSAGES_COUNT = "messages_count";

    @Inject
    protected DefaultMessagingAppUtils mDefaultMessagingAppUtils;

    @Inject
    DialogFactory mDialogFactory;

    /**
     * Stays false until a default-app request has been made or settled, so the first onResume
     * after onCreate does not finish the activity before the user answers.
     */
    private boolean launchedDialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // Injection runs before super.onCreate so that inherited onCreate code already sees the
        // injected fields, including mLog.
        SyncDriveApplication.get().getSDComponent().inject(this);
		super.onCreate(savedInstanceState);
		if(getExited()){
			return;
		}
        if (getResources().getBoolean(R.bool.isshow_long_message)) {
            String mMsgBody = getString(R.string.set_default_sms_app_question_message1, getString(R.string.application_label));
            showSMSDefaultDetails(getString(R.string.message_restore), mMsgBody, getString(R.string.restore_messages), getString(R.string.skip_messages));
        } else {
            showSMSDefaultDetails(getString(R.string.message_restore), getString(R.string.set_default_sms_app_question_message1,
                    getString(R.string.application_label)).toString(), getString(R.string.restore_messages), getString(R.string.skip_messages));
        }
	}

    private void showSMSDefaultDetails(final String title, final String messages, final String mPositive, final String mNegative) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Android 9 and older have no SMS role, so the switch is delegated and the flag is
                // set at once. onResume then compares Telephony's default SMS package with this
                // app's package.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    mDefaultMessagingAppUtils.changeDefaultApp(getApplicationContext(), getPackageName());
                    launchedDialog = true;
                } else {
                    final RoleManager roleManager = getApplicationContext().getSystemService(RoleManager.class);

                    final boolean bSmsRoleAvail = roleManager.isRoleAvailable(RoleManager.ROLE_SMS);
                    final boolean bSmsRoleHeld = roleManager.isRoleHeld(RoleManager.ROLE_SMS);

                    // Asks only when the role exists and is not yet held. Otherwise the current
                    // state is reported straight away and the activity finishes.
                    final boolean launch = bSmsRoleAvail && !bSmsRoleHeld;

                    if (launch) {
                        mLog.d(LOG_TAG, "bSmsRoleAvail=%b, bSmsRoleHeld=%b... launching", bSmsRoleAvail, bSmsRoleHeld);

                        final Intent smsRoleIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
                        // 49199 is the request code that onActivityResult matches; both places
                        // must use the same number.
                        startActivityForResult(smsRoleIntent, 49199);

                    } else {
                        mLog.d(LOG_TAG, "bSmsRoleAvail=%b, bSmsRoleHeld=%b - already default, finishing",
                                bSmsRoleAvail, bSmsRoleHeld);

                        launchedDialog = true;
                        // A held role gives RESULT_OK. A role the device does not offer
                        // (avail=false) gives RESULT_CANCELED, so OK is never reported without the
                        // role.
                        setResult(bSmsRoleHeld ? RESULT_OK : RESULT_CANCELED);
                        finish();

                    }
                }
            }
        };

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                showSMSRetryDialog();
            }
        };

        DialogInterface.OnShowListener onShowListsener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        };
        AlertDialogUtil.showMCTAlert(DialogDetails.MessageType.WARNING, mDialogFactory, this, title, messages, mPositive,
                positiveListener, mNegative, negativeListener, onShowListsener, false);
    }

    /**
     * Only sets the flag and ignores resultCode, because the outcome is read from RoleManager in
     * onResume, which Android calls after onActivityResult. For example, if the user grants the
     * role, the flag is set, isRoleHeld returns true, and the activity finishes with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 49199) {
            mLog.d(LOG_TAG, "got back from default SMS dialog");
            launchedDialog = true;
        }
    }

    //---------------------------------------------------
    // Role API
    //---------------------------------------------------

    private boolean isRoleHeld() {
        final RoleManager roleManager = getApplicationContext().getSystemService(RoleManager.class);
        return roleManager.isRoleHeld(RoleManager.ROLE_SMS);
    }

    /**
     * Reads the real system state instead of trusting the dialog answer. retval starts as
     * RESULT_CANCELED, so any check that does not pass leaves the result cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (launchedDialog) {
            int retval = RESULT_CANCELED;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // getPackageName() is the receiver, so a null default package gives false and
                // keeps RESULT_CANCELED.
                if (getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this))) {
                    retval = RESULT_OK;
                }
            } else {
                if (isRoleHeld()) {
                    retval = RESULT_OK;
                }
            }
            setResult(retval);
            finish();
        }
    }

    /**
     * Gives a second chance after declining: retry reopens the original question, and skip
     * finishes with RESULT_CANCELED.
     */
    private void showSMSRetryDialog(){
       final DialogDetails details = new DialogDetails(this, DialogDetails.MessageType.WARNING, this.getString(R.string.mct_sms_switch_title_messages),
               getString(R.string.mct_sms_switch_dialog_messages), this.getString(R.string.atp_auth_retry_dialog_retry), null, getString(R.string.skip_sms_messages), null);

       details.setPositiveButtonListener(new DialogInterface.OnClickListener() {
		   
		   @Override
		   public void onClick(final DialogInterface dialog, final int which) {

                // Html.fromHtml(...).toString() strips markup from the message, so the reopened
                // dialog shows plain text.
                showSMSDefaultDetails(SetDefaultMessagingAppQuestionActivity.this.getString(R.string.message_restore), Html.fromHtml(getString(R.string.set_default_sms_app_question_message1,
                        getString(R.string.application_label))).toString(), getString(R.string.restore_messages), getString(R.string.skip_messages));
		   }
       });

       details.setNegativeButtonListener(new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(final DialogInterface dialog, final int which) {
				setResult(RESULT_CANCELED);
				finish();
		   }
       });

       final AlertDialog dialog = mDialogFactory.createGenericAlertDialog(details);
       dialog.setOwnerActivity(this);
       dialog.show();
    }
    
    /**
     * Back is consumed, so the user can only leave through a dialog choice or the outcome check in
     * onResume.
     */
    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

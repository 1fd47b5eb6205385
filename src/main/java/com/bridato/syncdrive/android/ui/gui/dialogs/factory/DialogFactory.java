/*
 * Builds three kinds of dialogs: a CustomAlertDialog set up through its setters from a
 * DialogDetails, an AppCompat AlertDialog built with a builder, and a full-screen
 * TransparentProgressDialog. dismissDialog closes any of them from any thread. Before dismissing,
 * it checks the dialog's owner activity, which createTransparentProgressDialog sets. Dialogs meant
 * to be closed through dismissDialog therefore need an owner.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.bridato.syncdrive.android.ui.R;
import com.minonia.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates alert and progress dialogs and dismisses them safely.
 */
@Singleton
public class DialogFactory{

    private static final String LOG_TAG = "DialogFactory";

    /**
     * The no-action-bar style and transparent window background leave only the layout's progress
     * content visible over the activity.
     */
    public static class TransparentProgressDialog extends Dialog {
        public TransparentProgressDialog(Context context) {
            super(context, R.style.BaseDefaultNoActionBarStyle);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            setContentView(R.layout.uiwidgets_transparent_progress_dialog);
        }
    }

    private final Log mLog;

    @Inject
    public DialogFactory(Log log, ToastFactory toastFactory) {
        mLog = log;
    }

    /**
     * Creates an alert dialog with custom buttons and messages..
     *
     * @param dialogDetails
     *            to show the dialog
     * @return CustomAlertDialog
     */
    public CustomAlertDialog createAlertDialog(DialogDetails dialogDetails) {

        // All three button slots are set with whatever DialogDetails holds; unlike
        // createGenericAlertDialog, there is no null check on listeners.
        CustomAlertDialog mDialog = new CustomAlertDialog(dialogDetails.getParentActivity());
        mDialog.setTitle(dialogDetails.getTitle());
        mDialog.setMessage(dialogDetails.getMessage());
        mDialog.setIcon(dialogDetails.getIcon());
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, dialogDetails.getPositiveButtonText(), dialogDetails
                .getPositiveButtonListener());
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialogDetails.getNegativeButtonText(), dialogDetails
                .getNegativeButtonListener());
        mDialog.setButton(DialogInterface.BUTTON_NEUTRAL, dialogDetails.getNeutralButtonText(), dialogDetails
                .getNeutralButtonListener());
        mDialog.setCheckBoxMessage(dialogDetails.getCheckBoxMsg());
        mDialog.setOnCheckedChangeListener(dialogDetails.getOnCheckChangedListener());

        return mDialog;
    }

    public TransparentProgressDialog createTransparentProgressDialog(Activity activity,
            DialogInterface.OnCancelListener onCancelListener) {
        TransparentProgressDialog transparentProgressDialog = new TransparentProgressDialog(activity);
        // Only a cancel, such as a back press, reaches the listener; touches outside do not close
        // the dialog.
        transparentProgressDialog.setCanceledOnTouchOutside(false);
        // Recording the owner lets dismissDialog's owner check pass later.
        transparentProgressDialog.setOwnerActivity(activity);
        transparentProgressDialog.setOnCancelListener(onCancelListener);
        return transparentProgressDialog;
    }

    public void dismissDialog(Activity activity, final Dialog dialog) {
        if (activity == null || dialog == null) {
            return;
        }
        // Work is posted to the UI thread so callers on worker threads can use this; the state
        // checks run inside so they see the activity as it is when the task runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dismiss is skipped when the dialog has no owner or the owner is finishing; a
                // failing dismiss is logged rather than thrown.
                if (null != dialog.getOwnerActivity() && !dialog.getOwnerActivity().isFinishing()) {
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            mLog.d(LOG_TAG, "dismissDialog, exc: %s", e);
                        }
                    }
                } else {
                    mLog.d(LOG_TAG, "dismissDialog ignored");
                }
            }
        });
    }

    public androidx.appcompat.app.AlertDialog createGenericAlertDialog(DialogDetails dialogDetails) {
        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                dialogDetails.getParentActivity(), R.style.mctAppCompatAlertDialogStyle);
        alertBuilder.setTitle(dialogDetails.getTitle());
        // HTML is parsed only when flagged; otherwise any markup appears as literal text.
        if (dialogDetails.isMultiStyleHTMLText()) {
            alertBuilder.setMessage(Html.fromHtml(dialogDetails.getMessage()));
        } else {
            alertBuilder.setMessage(dialogDetails.getMessage());
        }
        // The dialog is not cancelable, so back press does not close it and the user must press a
        // button.
        alertBuilder.setCancelable(false);
        if (dialogDetails.getIcon() != null && dialogDetails.isIconRequired()) {
            alertBuilder.setIcon(dialogDetails.getIcon());
        }
        // A button is added only when its listener is non-null; e.g. only a positive listener
        // gives a single-button dialog, even if other texts are set.
        if (dialogDetails.getPositiveButtonListener() != null) {
            alertBuilder.setPositiveButton(dialogDetails.getPositiveButtonText(), dialogDetails.getPositiveButtonListener());
        }
        if (dialogDetails.getNegativeButtonListener() != null) {
            alertBuilder.setNegativeButton(dialogDetails.getNegativeButtonText(), dialogDetails.getNegativeButtonListener());
        }
        if (dialogDetails.getNeutralButtonListener() != null) {
            alertBuilder.setNeutralButton(dialogDetails.getNeutralButtonText(), dialogDetails.getNeutralButtonListener());
        }
        return alertBuilder.create();
    }
}

/*
 * Shows the dialogs that tell the user which runtime permissions are still denied and what to do
 * next, reporting choices through a PermissionsDialogListener. handleDenyUseCases asks
 * PermissionManager about the mandatory set and then the optional set, stores the set in question
 * in displaylist, and opens the matching dialog. Button handlers call back into the listener or
 * re-enter handleDenyUseCases, so one denial can lead on to another dialog. Most dialogs are built
 * by showGenericAlertDialog, which turns a permission list into readable category labels through
 * getPermissionDataClasses and hands a DialogDetails to DialogFactory. showDenyContentAllDialog
 * inflates its own layout instead. displaylist is shared state, so it must hold the right set
 * before a generic dialog is built.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.permission.listeners.AppExitListener;
import com.bridato.syncdrive.android.ui.permission.listeners.PermissionsDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PermissionsDenyDialog {

    @Inject
    SpanTokensHelper mSpanTokensHelper;

    @Inject
    PermissionManager mPermissionManager;

    @Inject
    Resources mResources;

    /**
     * Holds the permission names listed by the next generic dialog and starts null. It is set by
     * handleDenyUseCases, showOptionalPermissionDialog, showMandatoryPermissionsDialog and
     * setDisplaylist.
     */
    private String[] displaylist;

    @Inject
    protected DialogFactory mDialogFactory;

    private boolean isRetry = false;

    /**
     * Pulls the injected fields from the application graph, so a plain new instance is ready to
     * use.
     */
    public PermissionsDenyDialog() {
        SyncDriveApplication.get().inject(this);
    }

    public String[] getDisplaylist() {
        return displaylist;
    }

    public void setDisplaylist(String[] displaylist) {
        this.displaylist = displaylist;
    }

    public void setRetry(boolean retry) {
        this.isRetry = retry;
    }

    public boolean isRetry() {
        return isRetry;
    }

    /**
     * Builds a custom dialog from the permissions_deny_all_content layout instead of going through
     * DialogFactory. disableTitle shows the text title in place of the app icon and also hides the
     * permission list. Any text argument that is null or empty hides its view. methodParam holds
     * the permission names whose denied categories are listed.
     */
    public void showDenyContentAllDialog(Activity activity, String content, String
            pendingContent, String buttonTopText, String buttonBottomText, View.OnClickListener
            buttonTopOnclickListner, View.OnClickListener buttonBottomOnclickListener, boolean
            disableTitle, String... methodParam) {
        AlertDialog.Builder permissionDialogBox = new AlertDialog.Builder(activity, R.style.PermissionDialogAppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View viewDenyAllContent = inflater.inflate(R.layout.permissions_deny_all_content, null);
        permissionDialogBox.setView(viewDenyAllContent);

        TextView txtDialogTitle = (TextView) viewDenyAllContent.findViewById(R.id.txtDialogTitle);
        Button buttonTop = (Button) viewDenyAllContent.findViewById(R.id.btn_deny_top);
        Button buttonBottom = (Button) viewDenyAllContent.findViewById(R.id.btn_deny_bottom);
        TextView textContent = (TextView) viewDenyAllContent.findViewById(R.id
                .txt_deny_content);
        TextView textPending = (TextView) viewDenyAllContent.findViewById(R.id
                .txt_pending_content);
        TextView textDenyContent = (TextView) viewDenyAllContent.findViewById(R.id
                .txt_deny_permissions);
        ImageView appIcon = (ImageView) viewDenyAllContent.findViewById(R.id
                .icon);
        if (disableTitle) {
            appIcon.setVisibility(View.GONE);
            txtDialogTitle.setVisibility(View.VISIBLE);
            textDenyContent.setVisibility(View.GONE);
        } else {
            appIcon.setVisibility(View.VISIBLE);
            txtDialogTitle.setVisibility(View.GONE);
        }
        textContent.setText(content);

        // Add Permission categories to string
        String permmisionRes = TextUtils.join("\n", getPermissionDataClasses(activity,
                methodParam));
        // permmisionRes holds one category per line. If every listed permission is already granted
        // it is empty, and the list view is hidden.
        hideViewsOnEmptyText(textDenyContent, permmisionRes);

        // A button whose text is null or empty is hidden, so a caller can offer a single action by
        // passing an empty label.
        hideViewsOnEmptyText(textPending, pendingContent);
        hideViewsOnEmptyText(buttonTop, buttonTopText);
        hideViewsOnEmptyText(buttonBottom, buttonBottomText);

        // When the pending text contains '>', screen readers are given an instruction built from
        // the application label instead of the raw text.
        if (textPending != null && pendingContent != null && !pendingContent.isEmpty() &&
                pendingContent.contains(">")) {
            String navigationDescription = activity.getString(R.string.permissions_deny_pending_text_android_permission_instructions_navigation, mResources.getString(R.string.application_label));
            textPending.setContentDescription(navigationDescription);
        }
        // Must run after setText, because it reads the text the view already holds.
        setBoldText(textContent);

        final AlertDialog dialog = permissionDialogBox.create();

        // Converts 300 dp to pixels for the current density, for example 600 px at a density of
        // 2.0.
        int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300, mResources.getDisplayMetrics());

        // Neither the back key nor a touch outside closes the dialog, so it ends only through one
        // of its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The width is applied to the window after show, fixing it at the converted 300 dp while
        // the height follows the content.
        dialog.getWindow().setLayout(pxWidth, WindowManager.LayoutParams.WRAP_CONTENT);

        // Each button dismisses the dialog before calling the caller's listener, and either
        // listener may be null.
        buttonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (buttonTopOnclickListner != null) {
                    buttonTopOnclickListner.onClick(view);
                }
            }
        });

        buttonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (buttonBottomOnclickListener != null) {
                    buttonBottomOnclickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Hides the view when text is null or empty. Otherwise it sets the text but does not force the
     * view visible.
     */
    private void hideViewsOnEmptyText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Passes the view's current text, the ## token and a bold StyleSpan to SpanTokensHelper, and
     * shows what comes back. LinkMovementMethod makes any link spans in that text respond to taps.
     */
    private void setBoldText(TextView aContent) {
        CharSequence charSequence = aContent.getText();
        CharSequence textWithSpan = mSpanTokensHelper.setSpanBetweenTokens(charSequence,
                "##", new StyleSpan(Typeface.BOLD));
        aContent.setText(textWithSpan);
        aContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Chooses a dialog from what is still denied. With canDisplayNotification true, only a missing
     * mandatory permission matters, and it leads to the mandatory dialog. Otherwise mandatory is
     * checked first and then optional. For example, with all mandatory permissions granted and one
     * optional denied, displaylist becomes the optional set and the at-least-one dialog opens. If
     * everything checked is granted, nothing is shown and displaylist is left unchanged.
     */
    public void handleDenyUseCases(final Activity act, final PermissionsDialogListener
            aPermissionsDialogListener, boolean canDisplayNotification) {
        if (canDisplayNotification) {
            if (!mPermissionManager.checkSelfPermissions(act, PermissionConstant.PERMISSIONS_MANDATORY)) {
                displaylist = PermissionConstant.PERMISSIONS_MANDATORY;
                showMandatoryPermissionsDialog(act, aPermissionsDialogListener);
            }
        } else {
            // some mandatory permissions not granted
            if (!mPermissionManager.checkSelfPermissions(act, PermissionConstant.PERMISSIONS_MANDATORY)) {
                displaylist = PermissionConstant.PERMISSIONS_MANDATORY;
                showDenyPermissionsDialog(act, aPermissionsDialogListener);
            } else if (!mPermissionManager.checkSelfPermissions(act, PermissionConstant.PERMISSIONS_OPTIONAL)) {
                displaylist = PermissionConstant.PERMISSIONS_OPTIONAL;
                // at least one optional permission denied
                showAtLeastOnePermissionDenyDialog(act, aPermissionsDialogListener);
            }
        }
    }

    /**
     * The reselect button calls onRetry. Continue first re-checks the mandatory permissions and
     * jumps to the mandatory dialog if any are missing; otherwise it asks the listener to navigate
     * past the optional denial. The categories come from whatever displaylist holds, so callers
     * set it before calling.
     */
    public void showAtLeastOnePermissionDenyDialog(final Activity act, final
    PermissionsDialogListener aPermissionsDialogListener) {
        showGenericAlertDialog(act, mResources.getString(R.string
                        .permissions_deny_at_least_one_content_body),
                mResources.getString(R.string.permissions_deny_pending_content_text),
                mResources.getString(R.string.permissions_deny_button_reselect_permissions),
                mResources.getString(R.string.permissions_deny_button_continue), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (aPermissionsDialogListener != null) {
                                    aPermissionsDialogListener.onRetry();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (aPermissionsDialogListener != null) {
                            if (!mPermissionManager.checkSelfPermissions(act, PermissionConstant.PERMISSIONS_MANDATORY)) {
                                showMandatoryPermissionsDialog(act, aPermissionsDialogListener);
                                return;
                            } else {
                                aPermissionsDialogListener.navigateOnOptionalPermissionDeny();
                            }

                        }
                        // Reached only with a null listener or after
                        // navigateOnOptionalPermissionDeny. It re-runs the check in notification
                        // mode, which opens the mandatory dialog only if a mandatory permission is
                        // still missing.
                        handleDenyUseCases(act, aPermissionsDialogListener, true);
                    }
                }, false, displaylist);
    }

    /**
     * Used when a mandatory permission is missing outside notification mode, and it relies on
     * displaylist already holding the mandatory set. Continue re-enters handleDenyUseCases with
     * canDisplayNotification true, which moves on to the mandatory dialog while any mandatory
     * permission stays denied.
     */
    private void showDenyPermissionsDialog(final Activity act, final PermissionsDialogListener
                                           aPermissionsDialogListener) {
        showGenericAlertDialog(act, String.format(mResources
                        .getString(R.string.permissions_deny_all_content_body),
                        mResources.getString(R.string.application_label)),
                String.format(mResources.getString(R.string
                                .permissions_deny_pending_text_android_permission_instructions_reselect),
                        mResources.getString(R.string.application_label)), mResources
                        .getString(R.string.permissions_deny_button_reselect_permissions), mResources
                        .getString(R.string.permissions_deny_button_continue), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (aPermissionsDialogListener != null) {
                                    aPermissionsDialogListener.onRetry();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleDenyUseCases(act, aPermissionsDialogListener, true);
                    }
                }, false, displaylist);
    }

    /**
     * Sets displaylist to the optional set before showing, so the listed categories come from
     * optional permissions whatever was shown before.
     */
    public void showOptionalPermissionDialog(final Activity act, final
    PermissionsDialogListener aPermissionsDialogListener) {
        displaylist = PermissionConstant.PERMISSIONS_OPTIONAL;
        showAtLeastOnePermissionDenyDialog(act, aPermissionsDialogListener);
    }

    /**
     * When isShowReseletButton returns false, the positive button gets an empty label. The
     * negative button always goes to AppExitListener.
     */
    public void showMandatoryPermissionsDialog(final Activity act, final
    PermissionsDialogListener aPermissionsDialogListener) {
        String pendingContentText = String.format(mResources.getString(R.string
                        .permissions_deny_pending_text_android_permission_instructions),
                mResources.getString(R.string.application_label));
        String messageContent = String.format(mResources.getString(R.string
                .permissions_deny_all_content_body_content), mResources
                .getString(R.string.application_label));
        // Must be set before the call below, because displaylist feeds both the
        // isShowReseletButton check and the category list.
        displaylist = PermissionConstant.PERMISSIONS_MANDATORY;

        showGenericAlertDialog(act, messageContent, pendingContentText,
                (mPermissionManager.isShowReseletButton(act, displaylist)) ?
                        mResources.getString(R.string.permissions_deny_button_reselect_permissions) : "",
                mResources.getString(R.string.permissions_deny_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (aPermissionsDialogListener != null) {
                            aPermissionsDialogListener.onRetry();
                        }
                    }
                }, new AppExitListener(act), false, displaylist);
    }

    /**
     * Passes no sub text, and the listed categories come from whatever displaylist last held.
     * Retry calls onRetry, and the other button goes to AppExitListener.
     */
    protected void showContentAccessDeniedDialog(Activity aActivity, PermissionsDialogListener
            aPermissionsDialogListener) {
        showGenericAlertDialog(aActivity, mResources.getString(R.string
                        .deny_permission_content_access_denied_body),
                null, mResources.getString(R.string.permissions_deny_button_retry_permissions),
                mResources.getString(R.string.permissions_deny_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (aPermissionsDialogListener != null) {
                            aPermissionsDialogListener.onRetry();
                        }
                    }
                }, new AppExitListener(aActivity), true, displaylist);
    }

    /**
     * Reports the mandatory check straight to the listener without any dialog. The listener must
     * not be null here, unlike in the dialog callbacks.
     */
    public void validatePermissions(Activity act, PermissionsDialogListener
            aPermissionsDialogListener) {
        if (mPermissionManager.checkSelfPermissions(act, PermissionConstant.PERMISSIONS_MANDATORY)) {
            aPermissionsDialogListener.onMandatoryPermissionsGranted();
        } else {
            aPermissionsDialogListener.onMandatoryPermissionDeny();
        }
    }

    /**
     * Maps each permission name to a category label and returns the labels of permissions still
     * denied, in the order first met. Names missing from the map are skipped. For example, with
     * READ_CALL_LOG and WRITE_CALL_LOG both denied, the call-logs label appears once, because the
     * second permission finds its label already in the list.
     */
    public List<String> getPermissionDataClasses(Activity aContext, final String... aPermissions) {
        Map<String, String> permissionMap = new HashMap<>();
        permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, mResources.getString(R
                .string.permissions_deny_class_storage));
        permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, mResources.getString(R
                .string.permissions_deny_class_storage));
        permissionMap.put(Manifest.permission.READ_PHONE_STATE, mResources.getString(R.string
                .permissions_deny_class_phone));
        permissionMap.put(Manifest.permission.READ_CALL_LOG, mResources.getString(R.string
                .permissions_deny_class_calllogs));
        permissionMap.put(Manifest.permission.WRITE_CALL_LOG, mResources.getString(R.string
                .permissions_deny_class_calllogs));
        permissionMap.put(Manifest.permission.READ_CONTACTS, mResources.getString(R.string
                .permissions_deny_class_contacts));
        permissionMap.put(Manifest.permission.WRITE_CONTACTS, mResources.getString(R.string
                .permissions_deny_class_contacts));
        permissionMap.put(Manifest.permission.READ_SMS, mResources.getString(R.string
                .permissions_deny_class_sms));
        permissionMap.put(Manifest.permission.RECEIVE_MMS, mResources.getString(R.string
                .permissions_deny_class_sms));
        permissionMap.put(Manifest.permission.RECEIVE_SMS, mResources.getString(R.string
                .permissions_deny_class_sms));
        permissionMap.put(Manifest.permission.CAMERA, aContext.getString(R.string
                .permissions_deny_class_camera));
        permissionMap.put(Manifest.permission.ACCESS_FINE_LOCATION, aContext.getString(R.string
                .permissions_deny_class_location));
        permissionMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, aContext.getString(R.string
                .permissions_deny_class_location));

        List<String> boundList = new ArrayList<>();
        for (String permission : aPermissions ) {
            // A label is added only when the permission is mapped, its label is not yet in the
            // list, and PermissionManager reports the permission as not granted.
            if (permissionMap.get(permission) != null && !boundList.contains
                    (permissionMap.get(permission)) &&
                    !mPermissionManager.checkSelfPermission(aContext, permission)) {
                if (permissionMap.get(permission).equalsIgnoreCase(mResources.getString(R.string
                        .permissions_deny_class_contacts))) {
                    // Contacts class is listed under the contacts screen title
                    boundList.add(mResources.getString(R.string.items_screen_contacts_title));
                } else {
                    boundList.add(permissionMap.get(permission));
                }
            }
        }
        return boundList;
    }

    /**
     * Builds the text as the message with every '#' removed, then the category list for
     * methodParam, a blank line, and subText or nothing. For example, message "A", categories
     * Storage and Phone, and subText "B" give "A \nStorage\nPhone \n \nB".
     */
    public void showGenericAlertDialog(Activity activity, String message,
                                       String subText, String positiveButtonText,
                                       String negativeButtonText,
                                       DialogInterface.OnClickListener aPositiveListener,
                                       DialogInterface.OnClickListener aNegativeListener,
                                       boolean isCancelable,
                                       String... methodParam) {

        String permissionList = TextUtils.join("\n", getPermissionDataClasses(activity, methodParam));

        StringBuffer message_buffer = new StringBuffer();
        // Removing every '#' means ## markers, which showDenyContentAllDialog hands to
        // SpanTokensHelper, appear here neither as markers nor as bold text.
        message = message.replace("#", "");
        message_buffer.append(message).append(" ");
        message_buffer.append("\n").append(permissionList).append(" ");
        message_buffer.append("\n").append(" ");
        message_buffer.append("\n").append(subText != null ? subText : "");

        Resources res = activity.getResources();
        // The title is the application label, read through the activity's own resources.
        String title = res.getString(R.string.application_label);
        DialogDetails details = new DialogDetails(activity,
                DialogDetails.MessageType.APPLICATION_MESSAGE, title, message_buffer.toString()
                , positiveButtonText, aPositiveListener, negativeButtonText, aNegativeListener);
        details.isIconRequired(true);
        details.setPositiveButtonListener(aPositiveListener);
        details.setNegativeButtonListener(aNegativeListener);

        // The dialog is created by DialogFactory and shown at once, and no reference to it is
        // kept.
        mDialogFactory.createGenericAlertDialog(details).show();
    }

    /**
     * Builds the camera denial message and instructions, with no category list. With isGranted
     * true the single button exits the app through AppExitListener; otherwise it shows the OK
     * label and only dismisses the dialog.
     */
    public void showCameraPermissionsDialog(Activity act, boolean isGranted) {
        String messageContent = String.format(mResources.getString(R.string
                .permissions_deny_camera), mResources.getString(R.string.application_label));
        String pendingContentText = String.format(mResources.getString(R.string
                        .permissions_deny_pending_text_android_permission_instructions),
                mResources.getString(R.string.application_label));

        StringBuffer message_buffer = new StringBuffer();
        message_buffer.append(messageContent).append(" ");
        message_buffer.append("\n").append(" ");
        // Only the instructions text has '#' removed, while messageContent is appended as it is.
        pendingContentText = pendingContentText.replace("#", "");
        message_buffer.append("\n").append(pendingContentText);

        final AppExitListener aPositiveListener = new AppExitListener(act);
        Resources res = act.getResources();
        String title = res.getString(R.string.application_label);
        // The button text and listener passed here are replaced by the setters below according to
        // isGranted, and no negative button is given.
        DialogDetails details = new DialogDetails(act,
                DialogDetails.MessageType.APPLICATION_MESSAGE, title, message_buffer.toString(),
                mResources.getString(R.string.permissions_deny_exit), aPositiveListener, null, null);
        details.isIconRequired(true);
        DialogInterface.OnClickListener positiveListener;
        if (isGranted) {
            positiveListener = new AppExitListener(act);
            details.setPositiveButtonText(mResources.getString(R.string.permissions_deny_exit));
        } else {
            positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            details.setPositiveButtonText(mResources.getString(R.string.permissions_deny_dialog_ok));
        }
        details.setPositiveButtonListener(positiveListener);
        details.setNegativeButtonListener(null);
        mDialogFactory.createGenericAlertDialog(details).show();
    }
}

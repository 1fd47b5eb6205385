/*
 * Value holder that DialogFactory reads to build a dialog. It stores the parent activity, the
 * message kind, the title, the message, up to three buttons with their listeners, and check-box
 * data. The constructors chain from the short form to the full form, passing null for the buttons
 * left out. Title, message, kind and activity are final, while button texts, listeners and the two
 * flags can still be changed through setters after construction. getIcon turns the kind into a
 * framework drawable, using the parent activity's resources and theme.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

/**
 * What a dialog of {@link DialogFactory} shows: parent activity, kind, title, message, up to three
 * buttons with their listeners, and an optional check box.
 */
public class DialogDetails {

    /**
     * Kind of message; it chooses the dialog's icon.
     */
    public enum MessageType {
        /**
         * Only ERROR and WARNING lead to the alert icon; INFORMATION and APPLICATION_MESSAGE both
         * get the info icon.
         */
        ERROR, WARNING, INFORMATION, APPLICATION_MESSAGE
    }

    /**
     * Set once by the constructor; getIcon also uses it to load the drawable, so it must not be
     * null when an icon is requested.
     */
    private final Activity mParentActivity;
    private final MessageType mMessageType;
    private final String mTitle;
    private final String mMessage;
    /**
     * Button fields are mutable, so a caller can adjust them after building the details with a
     * shorter constructor.
     */
    private String mPositiveButtonText;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private String mNegativeButtonText;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private String mNeutralButtonText;
    private DialogInterface.OnClickListener mNeutralButtonListener;
    /**
     * No constructor or setter shown here fills the check-box fields, so their getters return null
     * unless something assigns them.
     */
    private String mCheckBoxMsg;
    private CompoundButton.OnCheckedChangeListener mOnCheckChangedListener;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean mMultiStyleHTMLText = false;
    private boolean mIconRequired = false;

    public DialogDetails(Activity parentActivity, MessageType messageType, String title, String message,
            String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener) {
        // Single-button form: the negative button is passed as null text and a null listener.
        this(parentActivity, messageType, title, message, positiveButtonText, positiveButtonListener, null, null);
    }

    public DialogDetails(Activity parentActivity, MessageType messageType, String title, String message,
            String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener,
            String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener) {
        // Two-button form: the neutral button is passed as null.
        this(parentActivity, messageType, title, message, positiveButtonText, positiveButtonListener,
                negativeButtonText, negativeButtonListener, null, null);
    }

    public DialogDetails(Activity parentActivity, MessageType messageType, String title, String message,
            String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener,
            String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener,
            String neutralButtonText, DialogInterface.OnClickListener neutralButtonListener) {
        // The full constructor is the only place that assigns the final fields.
        mParentActivity = parentActivity;
        mMessageType = messageType;
        mTitle = title;
        mMessage = message;
        mPositiveButtonText = positiveButtonText;
        mPositiveButtonListener = positiveButtonListener;
        mNegativeButtonText = negativeButtonText;
        mNegativeButtonListener = negativeButtonListener;
        mNeutralButtonText = neutralButtonText;
        mNeutralButtonListener = neutralButtonListener;
    }

    public Activity getParentActivity() {
        return mParentActivity;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * The framework's alert icon for errors and warnings, its info icon otherwise.
     */
    public Drawable getIcon() {
        // Example: WARNING gives ic_dialog_alert, while INFORMATION gives ic_dialog_info. A null
        // kind matches neither comparison and also falls to the info icon.
        int icon = (mMessageType == MessageType.ERROR || mMessageType == MessageType.WARNING)
                ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info;
        // Resolves the drawable against the parent activity's theme; this two-argument getDrawable
        // overload needs API level 21 or higher.
        return mParentActivity.getResources().getDrawable(icon, mParentActivity.getTheme());
    }

    public String getPositiveButtonText() {
        return mPositiveButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        mPositiveButtonText = positiveButtonText;
    }

    public DialogInterface.OnClickListener getPositiveButtonListener() {
        return mPositiveButtonListener;
    }

    public void setPositiveButtonListener(DialogInterface.OnClickListener positiveButtonListener) {
        mPositiveButtonListener = positiveButtonListener;
    }

    public String getNegativeButtonText() {
        return mNegativeButtonText;
    }

    public DialogInterface.OnClickListener getNegativeButtonListener() {
        return mNegativeButtonListener;
    }

    public void setNegativeButtonListener(DialogInterface.OnClickListener negativeButtonListener) {
        mNegativeButtonListener = negativeButtonListener;
    }

    public String getNeutralButtonText() {
        return mNeutralButtonText;
    }

    public DialogInterface.OnClickListener getNeutralButtonListener() {
        return mNeutralButtonListener;
    }

    public void setNeutralButtonListener(DialogInterface.OnClickListener neutralButtonListener) {
        mNeutralButtonListener = neutralButtonListener;
    }

    public String getCheckBoxMsg() {
        return mCheckBoxMsg;
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckChangedListener() {
        return mOnCheckChangedListener;
    }

    public boolean isMultiStyleHTMLText() {
        return mMultiStyleHTMLText;
    }

    public void setMultiStyleHTMLText(boolean multiStyleHTMLText) {
        mMultiStyleHTMLText = multiStyleHTMLText;
    }

    public boolean isIconRequired() {
        return mIconRequired;
    }

    /**
     * Setter for the flag that isIconRequired() returns.
     */
    public void isIconRequired(boolean iconRequired) {
        mIconRequired = iconRequired;
    }
}

/*
 * An AlertDialog that can carry a single check box as its custom view. Call setCheckBoxMessage
 * before setOnCheckedChangeListener, because the listener is attached only if the box already
 * exists. Otherwise the listener is dropped without notice. The injected fields are filled by its
 * members injector, not by the constructor.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;

import javax.inject.Inject;

/**
 * Alert dialog of {@link DialogFactory#createAlertDialog}; it can show a check box below the
 * message.
 */
public class CustomAlertDialog extends AlertDialog {

    @Inject
    SpanTokensHelper mSpanTokensHelper;
    @Inject
    ActivityLauncher mActivityLauncher;
    @Inject
    ApiConfigManager mApiConfigManager;

    private CheckBox mCheckBox;

    public CustomAlertDialog(Activity activity) {
        super(activity);
        // Records the activity so that getOwnerActivity() returns it later.
        setOwnerActivity(activity);
    }

    /**
     * A null message shows no check box.
     */
    public void setCheckBoxMessage(String message) {
        if (message != null) {
            mCheckBox = new CheckBox(getContext());
            mCheckBox.setText(message);
            // Each call with a message builds a new box and replaces the dialog's view, so a
            // listener set on an earlier box no longer applies.
            setView(mCheckBox);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Without a box, for example after a null message, the listener is ignored.
        if (mCheckBox != null) {
            mCheckBox.setOnCheckedChangeListener(listener);
        }
    }
}

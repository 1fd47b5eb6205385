/*
 * Starts WarningActivity with a warning message. Both entry points build the same intent through
 * createIntent, which logs the message and fills the full-text extras. Because of those extras,
 * WarningActivity shows the given message with the standard warning title and no head line. The
 * new-task variant serves contexts that are not activities.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridato.syncdrive.android.ui.R;
import com.minonia.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Shows a message on the {@link WarningActivity}.
 */
@Singleton
public class WarningFactory {

    private static final String LOG_TAG = "WarningFactory";

    private final Log mLog;

    @Inject
    public WarningFactory(Log log) {
        mLog = log;
    }

    public void showWarning(Activity activity, String message) {
        activity.startActivity(createIntent(activity, message));
    }

    /**
     * For callers that are not an activity: the warning opens in a new task.
     */
    public void showWarningNewTask(Context context, String message) {
        Intent intent = createIntent(context, message);
        // Starting an activity from a context that is not an activity requires this flag; without
        // it, Android refuses to start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private Intent createIntent(Context context, String message) {
        // The message is logged at debug level before the intent is built.
        mLog.d(LOG_TAG, "showWarning: %s", message);
        Intent intent = new Intent(context, WarningActivity.class);
        // Always sends both full-text extras, so WarningActivity never takes its resource-id mode
        // for warnings from this class.
        intent.putExtra("TITLE_FULL", context.getString(R.string.warning));
        intent.putExtra("BODY_FULL", message);
        return intent;
    }
}

/*
 * Abstract activity base that sets up the support action bar, handles the menu key while an action
 * mode is open, records per-screen state and shows error and network warnings. Its WarningFactory
 * and ActivityStateHandler provider are filled by BaseActivity$$InjectAdapter. onCreate takes a
 * handler from the provider, and onResume uses it to store the intent extras under the key from
 * getActionTag. onSupportActionModeStarted and onSupportActionModeFinished keep a flag that the
 * key callbacks read. Subclasses set mTriggerNetworkErrorWarningActivity so that the next onResume
 * launches WarningActivity once.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.bridato.syncdrive.android.model.application.ErrorListener;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.bridato.syncdrive.android.ui.gui.fragments.OnAppModeChangedListener;
import com.bridato.syncdrive.android.ui.util.ActivityStateHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public abstract class BaseActivity extends RootActivity implements ErrorListener {
    protected boolean mNeedsWaitForConfig = false;
    /**
     * Cleared in onDestroy, so listeners registered by subclasses are not held once the activity
     * is destroyed.
     */
    protected List<OnAppModeChangedListener> mOnAppModeChangedListeners = new ArrayList<>();

    private static final String LOG_TAG = "gui.BaseActivity";
    @Inject
    protected WarningFactory mWarningFactory;
    private boolean mIsActionModeActive = false;
    /**
     * Set by a long-press ACTION_DOWN of the menu key during action mode and reset on the next
     * ACTION_UP, so a long press never reaches showNativeOverflowMenu.
     */
    private boolean mMenuKeyIsLongPress = false;

    protected boolean mIsStandAloneVersion = false;
    /**
     * Read and reset by onResume: setting it to true before a resume causes exactly one call to
     * triggerNetworkErrorWarningActivity.
     */
    protected boolean mTriggerNetworkErrorWarningActivity = false;

    @Inject
    protected Provider<ActivityStateHandler> mActivityStateHandlerProvider;
    /**
     * Stays null when the provider was not injected; onResume checks for null before storing
     * state.
     */
    protected ActivityStateHandler mActivityStateHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLog.d(LOG_TAG, "onCreate(), class name: %s", this.getClass().getName());
        // An early return here skips the extra, the receiver start, the action bar setup and the
        // state handler, so mActivityStateHandler stays null.
        if (getExited()) {
            return;
        }

        // False when the launching intent has no such extra.
        mIsStandAloneVersion = getIntent().getBooleanExtra("is_stand_alone_version", false);

        mctStartReceiver();

        if (getSupportActionBar() != null){
            //Remove ActionBar shadow.
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only the Dagger 1 adapter sets the provider; without it no state is stored.
        if (mActivityStateHandlerProvider != null) {
            mActivityStateHandler = mActivityStateHandlerProvider.get();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the down event keeps the framework from handling the menu key while an action
        // mode is open; onKeyUp decides what happens instead.
        if (keyCode == KeyEvent.KEYCODE_MENU && isActionModeActive()) {
            return true; //Menu should not be clearable during action mode
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    protected boolean showNativeOverflowMenu() {

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean keyEventHandled = false;
        // dispatchKeyEvent runs before onKeyDown and onKeyUp. If showNativeOverflowMenu returns
        // true on the key-up, the event is consumed and onKeyUp never opens the options menu.
        // Otherwise super dispatches the event as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && isActionModeActive()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                //Flag menu key action, long press is not accepted in action mode.
                mMenuKeyIsLongPress = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // A key-up that follows a flagged long press always yields false here.
                if (!mMenuKeyIsLongPress && isActionModeActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    keyEventHandled = showNativeOverflowMenu();
                } else {
                    keyEventHandled = false;
                }

                mMenuKeyIsLongPress = false;
            }

        }

        if (keyEventHandled) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reached only when dispatchKeyEvent did not consume the key-up, so the options menu opens
        // in place of the action mode's own handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && isActionModeActive()) {
            openOptionsMenu();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * @return the mIsActionModeActive
     */
    public boolean isActionModeActive() {
        return mIsActionModeActive;
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        mIsActionModeActive = false;
        super.onSupportActionModeFinished(mode);

    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        mIsActionModeActive = true;
        super.onSupportActionModeStarted(mode);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home (up) button closes this activity rather than navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mLog.d(LOG_TAG, "onSaveInstanceState.called");
        super.onSaveInstanceState(outState);

        // Workaround: field mSavedInNonConfigurationInstance
        // won't be set after onSaveInstanceState till onResume sets it to
        // false.
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * Calls mFragments.noteStateNotSaved() using reflection.
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        mLog.d(LOG_TAG, "invokeFragmentManagerNoteStateNotSaved.called");
        // Below Honeycomb the reflective call is not attempted at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        try {
            Class c = this.getClass();
            // Climbs the class hierarchy until it reaches a class whose simple name is "Activity",
            // which declares mFragments. If none matches, c becomes null and the resulting
            // exception lands in the catch below.
            do {
                c = c.getSuperclass();
            } while (!"Activity".equals(c.getSimpleName()));
            Field fragmentManagerField = c.getDeclaredField("mFragments");
            fragmentManagerField.setAccessible(true);
            Object fragmentManager = fragmentManagerField.get(this);
            Class c2 = fragmentManager.getClass();
            Method noteStateNotSavedMethod = c2.getDeclaredMethod("noteStateNotSaved");
            noteStateNotSavedMethod.invoke(fragmentManager);
            mLog.d(LOG_TAG, "noteStateNotSaved.called");
        } catch (Exception ex) {
            mLog.d(LOG_TAG, "Exception of call noteStateNotSaved: %s", ex);
        }
    }

    @Override
    protected void onStart() {
        mLog.d(LOG_TAG, "onStart(), class name: %s", this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        mLog.d(LOG_TAG, "onStop(), class name: %s", this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onPause() {
        mLog.d(LOG_TAG, "onPause(), class name: %s", this.getClass().getName());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mLog.d(LOG_TAG, "onDestroy(), class name: %s", this.getClass().getName());
        mOnAppModeChangedListeners.clear();
        mctStopReceiver();
        // The garbage collector is requested only for activities that did not exit early.
        if (!getExited()) {
            System.gc();
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        mLog.d(LOG_TAG, "onResume(), class name: %s", this.getClass().getName());
        super.onResume();
        // The default getActionTag returns an empty string, so state is stored only by subclasses
        // that override it and only when a handler was obtained in onCreate.
        if (mActivityStateHandler != null && !"".equals(getActionTag())) {
            mActivityStateHandler.storeState(getActionTag(), getIntent().getExtras());
        }

        if (mTriggerNetworkErrorWarningActivity) {
            // The flag is cleared before the call, so a later resume does not show the warning
            // again.
            mTriggerNetworkErrorWarningActivity = false;
            triggerNetworkErrorWarningActivity();
        }
    }

    @Override
    protected void onRestart() {
        mLog.d(LOG_TAG, "onRestart(), class name: %s", this.getClass().getName());
        super.onRestart();
    }

    /**
     * Key under which onResume stores this screen's intent extras. Overrides must return a
     * non-empty tag to have their state recorded.
     */
    public String getActionTag() {
        return "";
    }

    public void setActionBarTitle(int resId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
            // Each title change also resets the bar's elevation to 0, keeping the shadow removed.
            getSupportActionBar().setElevation(0);
        }
    }

    public void setActionBarTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setElevation(0);
        }
    }

    @Override
    public void onError(String message) {
        // Errors reported through ErrorListener are shown as a warning through the injected
        // factory.
        mWarningFactory.showWarning(this, message);
    }

    protected void triggerNetworkErrorWarningActivity() {
        // The warning is launched only while this app's activity is on top and the runtime state
        // allows connectivity warnings. Otherwise the request is dropped, not deferred.
        if (!isApplicationBroughtToBackground()) {
            if (mActivityRuntimeState.isConnectivityWarningAllowed()) {
                Bundle conf = new Bundle();
                // WarningActivity reads the title, heading and body from these string resource
                // ids.
                conf.putInt("TITLE", R.string.warning);
                conf.putInt("HEAD", R.string.warning_list_fail_head);
                conf.putInt("BODY", R.string.warning_list_fail_body);

                final Intent warningIntent = new Intent(this, WarningActivity.class);
                warningIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags followed by addFlags leaves CLEAR_TOP|SINGLE_TOP, so an existing
                // WarningActivity on the stack is reused rather than a second one being stacked.
                warningIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                warningIntent.putExtras(conf);

                startActivity(warningIntent);
            }
        }
    }

    private boolean isApplicationBroughtToBackground() {
        final boolean retVal;
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty task list counts as "not in background", so the warning may still be shown.
        // Otherwise the top activity's package is compared with this app's package.
        if (!tasks.isEmpty()) {
            final ComponentName topActivity = tasks.get(0).topActivity;
            retVal = !topActivity.getPackageName().equals(getPackageName());
        } else {
            retVal = false;
        }
        return retVal;
    }

}

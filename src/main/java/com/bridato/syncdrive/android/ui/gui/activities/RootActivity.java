/*
 * A common base for this app's screens that checks the application state on creation, listens for
 * an app-wide exit broadcast and tracks instrumentation screen visits. onCreate injects the fields
 * and then calls checkIfAppForceCloseOrCrashed. If the stored state is not valid for the activity,
 * the screen finishes, and after a crash the app relaunches at most once per process. The
 * lifecycle callbacks subscribe to and unsubscribe from Mct messages and push per-activity flags
 * into the shared ActivityRuntimeState. Subclasses adjust behaviour by overriding
 * isApplicationStateValidForActivity, getAllowConnectivityWarnings and getInMctActivity.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.bridato.syncdrive.android.model.application.InjectedApplication;
import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningActivity;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.bridato.syncdrive.android.ui.util.MenuInflaterWrapper;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.Mct;
import com.minonia.p2p.containers.Os;
import com.minonia.storage.preferences.PreferencesEndPoint;

import java.util.ArrayList;

import javax.inject.Inject;

public abstract class RootActivity extends ActivityTracer {

    private static final String LOG_TAG = "RootActivity";
    /**
     * These static role flags are shared by every activity in the process and are only changed
     * through the static setters below.
     */
    public static boolean source = false;
    public static boolean target = false;
    @Inject
    protected ApiConfigManager mApiConfigManager;
    @Inject
    protected NotificationCreator mNotificationCreator;
    @Inject
    protected ActivityRuntimeState mActivityRuntimeState;
    @Inject
    protected InstrumentationManager mInstrumentationManager;
    @Inject
    protected PermissionManager mPermissionManager;
    @Inject
    protected ActivityLauncher mActivityLauncher;
    @Inject
    protected MarshmallowPermissionHelper mPermissionHelper;
    @Inject
    protected SpanTokensHelper mSpanTokensHelper;
    @Inject
    protected PreferencesEndPoint mPreferencesEndPoint;

    public static void setTargetRole(boolean isTarget) {
        target = isTarget;
    }

    public static void setSourceRole(boolean isSource) {
        source = isSource;
    }

    public static boolean isTargetRole() {
        return target;
    }

    public static boolean isSourceRole() {
        return source;
    }

    /**
     * Read and written only through the synchronized accessors, so threads see a consistent value.
     */
    protected boolean mExited = false;

    /**
     * A subclass sets this before onCreate runs so that onCreate marks the app RUNNING once and
     * then clears the flag.
     */
    protected boolean mResetAppStateToRunning = false;

    /**
     * Guarded by this activity's monitor; it is non-null only between mctStartReceiver and
     * mctStopReceiver.
     */
    private ApplicationExitEventReceiver mReceiver = null;

    /**
     * Static, so it is shared by every activity instance and limits crash relaunches to one per
     * process.
     */
    private static boolean mRelauched;

    public synchronized void setExited(boolean iIsExited) {
        mExited = iIsExited;
    }

    public synchronized boolean getExited() {
        return mExited;
    }

    protected void mctStartReceiver() {
        synchronized(this) {
            // Building the receiver registers it immediately, because registration happens in its
            // constructor.
            mReceiver = new ApplicationExitEventReceiver(this);
        }
    }

    protected void mctStopReceiver() {
        synchronized(this) {
            // The null check makes repeated stop calls harmless; clearing the field lets a later
            // start register again.
            if(mReceiver != null) {
                mReceiver.unregister();
                mReceiver = null;
            }
        }
    }

    protected void onApplicationExitBroadcastReceived() {
        setExited(true);
        // Setting EXITING makes any RootActivity created afterwards fail the default
        // isApplicationStateValidForActivity check and finish at once.
        mApiConfigManager.setApplicationState(ApplicationState.EXITING);
        finish();
    }

    private class ApplicationExitEventReceiver extends BroadcastReceiver {

        Context mContext;

        public ApplicationExitEventReceiver(Context iContext) {
            mContext = iContext;
            IntentFilter filter = new IntentFilter("com.bridato.syncdrive.android.ui.ACTION_APPLICATION_EXIT");
            try {
                // Registration goes through MCTBroadcastManager rather than the Context, so only
                // broadcasts sent through that manager reach this receiver. Any exception is
                // swallowed and nothing is logged.
                MCTBroadcastManager.getInstance(iContext).registerReceiver(this, filter);
                mLog.d(LOG_TAG, "ApplicationExitEventReceiver registered");
            } catch(Exception e) {
                // registration failures are ignored
            }
        }

        public void unregister() {
            try {
                // The receiver is unregistered through the same manager and context that were used
                // to register it.
                MCTBroadcastManager.getInstance(mContext).unregisterReceiver(this);
                mLog.d(LOG_TAG, "ApplicationExitEventReceiver unregistered");
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            // Locking on RootActivity.class serializes exit handling across all RootActivity
            // instances that receive the same broadcast.
            synchronized(RootActivity.class) {
                onApplicationExitBroadcastReceived();
            }
        }

    }

    protected void relaunchApp() {
        // This builds the same launch intent the home screen would use, so the app restarts from
        // its entry activity.
        Intent i = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        mLog.d(LOG_TAG, "init app main activity, relaunch called");
        startActivity(i);
    }

    /**
     * Returns true when the stored ApplicationState is not acceptable for this activity; in that
     * case notifications are cancelled and the activity is finished. Example: with CRASHED on the
     * first check, mRelauched becomes true and the app relaunches, or the permission flow starts
     * if mandatory permissions are missing. A second CRASHED check in the same process only logs.
     * A state such as EXITING finishes the activity without relaunching.
     */
    private boolean checkIfAppForceCloseOrCrashed() {
        ApplicationState lState = mApiConfigManager.getApplicationState();

        if (!isApplicationStateValidForActivity(lState)) {
            mLog.d(LOG_TAG, "Exiting due to application crash or relaunch, state: %s, this: 0x%h", lState, this);

            mNotificationCreator.cancelAllNotifications();

            setExited(true);
            // finish is skipped if the activity is already finishing.
            if (!isFinishing()) {
                finish();
            }
            if (lState == ApplicationState.CRASHED) {
                if (!mRelauched) {
                    mRelauched = true;
                    // A relaunch only happens when every mandatory permission is granted;
                    // otherwise the permission activity is launched instead.
                    if (mPermissionManager.checkSelfPermissions(
                            this, PermissionConstant.PERMISSIONS_MANDATORY)) {
                            relaunchApp();
                    } else {
                        // complete required permission request;
                        mActivityLauncher.launchPermissionActivity(this, 3,
                                2,
                                true);
                    }
                } else {
                    mLog.d(LOG_TAG, "already relaunched!");
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Checks if this activity is valid for this application state.
     * Activities that should change the application state to something other than RUNNING
     * should override this method to allow the new application state.
     * The default implementation makes sure the application is running and not exiting / crashed.
     *
     * @param iApplicationState current application state to check
     * @return <code>true</code> if this application state is valid
     */
    protected boolean isApplicationStateValidForActivity(ApplicationState iApplicationState) {
        // By default only RUNNING is accepted, so CRASHED, EXITING and every other state make
        // onCreate bail out.
        return iApplicationState == ApplicationState.RUNNING;
    }

    /**
     * The fields are injected before super.onCreate, so both the superclass and the crash check
     * below can use the injected managers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((InjectedApplication)getApplication()).inject(this);
        super.onCreate(savedInstanceState);

        // An early return skips the RUNNING reset and the keep-screen-on flag, since the activity
        // is already finishing.
        if (checkIfAppForceCloseOrCrashed()) {
            return;
        }

        if (mResetAppStateToRunning) {
            mApiConfigManager.setApplicationState(ApplicationState.RUNNING);
            mResetAppStateToRunning = false;
        }

        // The screen stays on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The cast is valid because getMenuInflater below always returns a MenuInflaterWrapper.
        MenuInflaterWrapper lMenu = (MenuInflaterWrapper) getMenuInflater();
        lMenu.adjustOptionMenuTextColor(this, menu);
        return true;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new wrapper around the platform inflater is created on every call.
        return new MenuInflaterWrapper(getApplicationContext(), super.getMenuInflater());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Matched by the unsubscribe in onStop, so the activity receives Mct messages only while
        // it is started.
        Mct.getInstance().subscribeForMessages(this);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mLog.w(LOG_TAG, "onLowMemory is called while in %s", getLocalClassName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are pushed on every resume, so the shared runtime state reflects the activity
        // that is currently in the foreground.
        setAllowConnectivityWarnings();
        setInMctActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Mct.getInstance().unsubscribeFromMessages(this);
    }

    @Override
    protected void onPause() {
        // The visited screen is reported as left before the superclass pause runs.
        leaveScreen();
        super.onPause();
    }

    /**
     * Subclasses override these hooks; onResume reads them and passes the values to
     * ActivityRuntimeState.
     */
    protected boolean getAllowConnectivityWarnings() {
        return true;
    }

    protected boolean getInMctActivity() {
        return false;
    }

    protected void setAllowConnectivityWarnings() {
        mActivityRuntimeState.setAllowConnectivityWarnings(this, getAllowConnectivityWarnings());
    }

    protected void setInMctActivity() {
        mActivityRuntimeState.setInMctActivity(this, getInMctActivity());
    }

    protected void showWarningActivity(String text) {
        showWarningActivity(getString(R.string.warning), text);
    }

    protected void showWarningActivity(String title, String body) {
        // WarningActivity reads the title and body from the TITLE_FULL and BODY_FULL extras.
        Intent intent = new Intent(getApplicationContext(), WarningActivity.class);
        intent.putExtra("TITLE_FULL", title);
        intent.putExtra("BODY_FULL", body);
        // NO_HISTORY drops the warning once the user leaves it, and CLEAR_TOP reuses any existing
        // instance by clearing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    protected void showErrorIfUserNotPrimary(final DialogFactory dialogFactory, final boolean exitApp) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UserManager userManager = (UserManager) getSystemService(Context.USER_SERVICE);
                UserHandle userHandle = android.os.Process.myUserHandle();
                long userSerialNumber = userManager.getSerialNumberForUser(userHandle);
                mLog.d(LOG_TAG, "userSerialNumber: %d", userSerialNumber);
                if (userSerialNumber != 0) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (exitApp) {
                                SyncDrive.exit(getApplicationContext());
                            } else {
                                finish();
                            }
                        }
                    };
                    DialogDetails details;
                    details = new DialogDetails(this, DialogDetails.MessageType.WARNING,
                            getString(R.string.mct_not_primary_user_error_title),
                            getString(R.string.mct_not_primary_user_error_text),
                            getString(exitApp ? R.string.exit : R.string.close),
                            listener);

                    AlertDialog alertDialog = dialogFactory.createAlertDialog(details);
                    alertDialog.setOwnerActivity(this);
                    // With the dialog not cancelable, the button is the only way to dismiss it, so
                    // one of the two exit paths always runs.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            mLog.d(LOG_TAG, "Error", e);
        }
    }

    /**
     * Holds the last screen passed to visitScreen until leaveScreen reports it, so each visit is
     * reported as left once.
     */
    private String visitedScreenName;

    protected void visitScreen(String screen) {
        mInstrumentationManager.visitScreen(screen);
        visitedScreenName = screen;
    }

    protected void leaveScreen() {
        // Clearing the name after reporting makes a second pause without a new visit a no-op.
        if (visitedScreenName != null) {
            mInstrumentationManager.leaveScreen(visitedScreenName);
            visitedScreenName = null;
        }
    }

    protected boolean isLGDevice() {
        // Manufacturer names are compared case-insensitively.
        return Build.MANUFACTURER.equalsIgnoreCase("LGE");
    }

    protected boolean isRimDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("RIM");
    }

    protected String getDevOs() {
        if (isRimDevice()) {
            return Os.blackberry.toString();
        } else {
            return Os.android.toString();
        }
    }

    protected String getDevOsVersion() {
        if (isRimDevice()) {
            // RIM devices report a fixed version string instead of the platform release.
            return "10.3.2";
        } else {
            return android.os.Build.VERSION.RELEASE;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default back handling in onKeyDown,
            // so the hardware back key does nothing here.
            return false; //disable hard back button navigation
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests the permissions of {@link PermissionConstant#PERMISSIONS_ALL} that are not granted yet.
     * @return <code>true</code> if a permission request was made
     */
    public boolean requestSourcePermissions(Activity activity, int requestCode) {
        // Only permissions from PERMISSIONS_ALL that the given activity does not yet hold are
        // requested. Example: if the array holds A and B and A is already granted, only B is
        // requested and the method returns true. If all are granted, no request is made and it
        // returns false.
        String[] permissions = PermissionConstant.PERMISSIONS_ALL;
        ArrayList<String> requestList = new ArrayList<>();
        for (String requestedPermission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, requestedPermission) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(requestedPermission);
            }
        }
        if (requestList.size() > 0) {
            ActivityCompat.requestPermissions(activity, requestList.toArray(
                    new String[requestList.size()]), requestCode);
            return true;
        }
        return false;
    }
}

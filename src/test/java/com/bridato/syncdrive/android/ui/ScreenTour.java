/*
 * Gives tests a phone-like harness. The constructor resets process-wide state and initialises Mct,
 * and bindTransferService registers a real TransferService binder. open builds an activity from an
 * explicit component or by resolving the intent through the manifest. next and await poll for
 * started intents or a condition, idling the main looper and sleeping so worker threads can run.
 * describe and tap walk the view trees of the activity and the latest dialog. Tests open a first
 * screen, then alternate between next, open and tap.
 */
package com.bridato.syncdrive.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.utilities.TransferService;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.util.LogImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app's screens under Robolectric as the phone would: opens each activity the app starts
 * (by class or by action, through the manifest) and reads the texts it shows.
 */
public class ScreenTour {

    /**
     * The cast requires the Robolectric application to be SyncDriveApplication.
     */
    public final SyncDriveApplication app = (SyncDriveApplication) RuntimeEnvironment.getApplication();
    /** The app's transfer service, as its screens bind it. */
    public TransferServiceRemoteInterface service;

    public ScreenTour() {
        // as on a phone, the app's uid names its package (Environment.isExternalStorageManager asks)
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // Registers an external directory, so code that asks for external storage finds one.
        ShadowEnvironment.addExternalDir("sdcard");
        // the broadcast manager is a process-wide singleton: a new process for each test
        ReflectionHelpers.setStaticField(MCTBroadcastManager.class, "mInstance", null);
        // Mct is initialised after the broadcast manager is reset. Its remote storage managers are
        // then emptied, so nothing carries over between tests.
        Mct.getInstance().init(app, new LogImpl());
        Mct.getInstance().getRemoteStorageManagers().clear();
    }

    /** Makes the transfer service (the manifest's, by its action) bindable, as the system would. */
    public ScreenTour bindTransferService() {
        // setPackage limits the action to this app's own service.
        Intent intent = new Intent(ContentTransferBaseActivity.TRANSFER_SERVICE_ACTION).setPackage(app.getPackageName());
        // Creating the service and calling onBind yields the binder, and the cast assumes that
        // binder implements the remote interface.
        IBinder binder = Robolectric.buildService(TransferService.class, intent).create().get().onBind(intent);
        service = (TransferServiceRemoteInterface) binder;
        // Any later bindService with an equal intent is connected to this binder and component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, TransferService.class), binder);
        return this;
    }

    /** Starts the app from the launcher (the screens run from then on) and grants what a user grants. */
    public ScreenTour started() throws Exception {
        // Grants come before opening, so the start-up screens find them. Clearing afterwards drops
        // the screens the launcher started, so next() returns only later ones.
        shadowOf(app).grantPermissions(PermissionConstant.PERMISSIONS_ALL);
        open(launcherIntent());
        shadowOf(app).clearNextStartedActivities();
        return this;
    }

    public Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    /** Creates, starts and resumes the activity the intent names or resolves to. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws ClassNotFoundException {
        // An explicit component's class name is used as is; otherwise the package manager resolves
        // the intent.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : resolve(intent);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup takes the activity through create, start and resume, and the idle then runs
        // whatever those steps posted to the main looper.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private String resolve(Intent intent) {
        // A null resolution becomes an AssertionError that names the intent.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no activity for " + intent);
        }
        return info.activityInfo.name;
    }

    /** The next screen the app starts, waiting up to ten seconds for its worker threads. */
    public Intent next() throws InterruptedException {
        // 200 waits of 50 ms is about 10 seconds.
        return next(200);
    }

    public Intent next(int waits) throws InterruptedException {
        // Checks waits + 1 times, idling before each check and sleeping after each miss; returns
        // null if nothing started. getNextStartedActivity removes the intent it returns, so each
        // call yields a different screen.
        for (int i = 0; i <= waits; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The system's answer to the screen's permission request, as the permission dialog gives it. */
    public void answerPermissions(Activity activity, int requestCode, String[] permissions, int[] results) {
        // Builds the extras the system's permission result carries. It then calls Activity's
        // dispatchRequestPermissionsResult by reflection, so the activity's usual result handling
        // runs.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        idle();
    }

    /** The next screen of this kind the app starts, passing over others (of the other phone, here too). */
    public Intent next(Class<? extends Activity> screen) throws InterruptedException {
        // Each non-matching intent is consumed and dropped. The loop ends at a match or at null,
        // and each wait lasts up to about 10 s.
        Intent intent;
        do {
            intent = next();
        } while (intent != null && !(intent.getComponent() != null
                ? screen.getName().equals(intent.getComponent().getClassName()) : screen.getName().equals(resolve(intent))));
        return intent;
    }

    /** Waits (up to twenty seconds) until the screens' worker threads brought about what is asked. */
    public void await(Callable<Boolean> done) throws Exception {
        // 400 rounds of 50 ms is about 20 s. The condition is checked once more after the loop, so
        // a result reached during the last wait still passes.
        for (int i = 0; i < 400 && !done.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        if (!done.call()) {
            throw new AssertionError("not reached in time");
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's name and the texts a user sees on it (and on a dialog it shows). */
    public String describe(Activity activity) {
        // Activity texts come first, followed by the latest dialog's texts, but only while that
        // dialog is showing.
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        // The result looks like "ClassName: first text | second text".
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
    }

    /** Taps the shown button that reads as the string resource says, on the dialog first. */
    public void tap(Activity activity, int stringId) {
        String text = app.getString(stringId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched first, since it sits over the activity.
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + describe(activity));
        }
        view.performClick();
        idle();
    }

    private View find(View view, String text) {
        // Only shown Buttons whose text matches exactly are returned; the search is depth-first
        // and the first match wins.
        if (view instanceof Button && text.contentEquals(((Button) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void collect(View view, List<String> texts) {
        // Hidden views and their whole subtrees are skipped. Buttons are TextViews, so their
        // labels are collected too, trimmed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

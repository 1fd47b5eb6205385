/*
 * Walks app start-up through ScreenTour: launcher, splash, the all-files access dialog and its
 * setting, the permission screen and the system request, the consent screen, then the intro. Each
 * step reads the next started intent from ScreenTour.next. Results go back to the splash through
 * receiveResult, as the system would send them. The order matters, because each screen is started
 * only after the previous step's result arrives.
 */
package com.bridato.syncdrive.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.MCTUserConsentActivity;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Starts the app as a phone's launcher does and walks the start-up screens, granting what a user
 * grants; prints each screen with its texts ({@code mvn -B -ntp test -Dtest=AppStartTour}).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTour {

    /**
     * The transfer service is made bindable before any screen opens, since the screens bind it.
     */
    private final ScreenTour mTour = new ScreenTour().bindTransferService();

    private Activity show(Intent intent) throws Exception {
        Activity activity = mTour.open(intent);
        System.out.println("Screen " + mTour.describe(activity));
        return activity;
    }

    @Test
    public void launcherThroughPermissionsToTheIntro() throws Exception {
        assertNotNull("the Application built the component", mTour.app.getSDComponent());
        // Access starts refused, so the splash shows the all-files dialog.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        // The launcher activity starts the splash, which next() then reads.
        show(mTour.launcherIntent());
        Activity splash = show(mTour.next());

        // Android 11+: the all-files access dialog; OK opens the system setting, the user allows it.
        AlertDialog allFiles = (AlertDialog) ShadowDialog.getLatestDialog();
        allFiles.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // its only button, "OK"
        Intent settings = mTour.next();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The mode becomes allowed before the result is delivered, so any check made while
        // handling it sees access granted.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);

        // After the settings result, the splash starts the permission screen.
        Intent permissionIntent = mTour.next();
        PermissionActivity permissions = (PermissionActivity) show(permissionIntent);
        // the system's permission dialog: the user allows everything
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, mTour.next().getAction());
        // Granting on the app comes before the answer is dispatched. Request code 51 has to match
        // the code PermissionActivity requested with, or the answer is not matched to its request.
        shadowOf(mTour.app).grantPermissions(PermissionConstant.PERMISSIONS_ALL);
        int[] granted = new int[PermissionConstant.PERMISSIONS_ALL.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        mTour.answerPermissions(permissions, 51, PermissionConstant.PERMISSIONS_ALL, granted);
        // The permission screen's own result code is handed back to the splash.
        shadowOf(splash).receiveResult(permissionIntent, shadowOf(permissions).getResultCode(), null);

        Activity consent = show(mTour.next());
        assertEquals(MCTUserConsentActivity.class, consent.getClass());
        // Tapping yes on the consent screen leads to the intro.
        consent.findViewById(R.id.button_yes).performClick();
        Activity intro = show(mTour.next());
        assertEquals(MobileContentTransferIntro.class, intro.getClass());
        // A non-null utils field shows that injection reached the screen.
        assertNotNull("screens are injected", field(intro, "mMobileContentTransferUtils"));
    }

    /**
     * Sets the op for the app's uid and package, which the ScreenTour constructor maps to each
     * other.
     */
    private void allFilesAccess(int mode) {
        shadowOf(mTour.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), mTour.app.getPackageName(), mode);
    }

    /**
     * Walks up the superclass chain, because getDeclaredField sees only one class's own fields. If
     * no class declares the name, it throws NoSuchFieldException.
     */
    private static Object field(Object object, String name) throws Exception {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }
}

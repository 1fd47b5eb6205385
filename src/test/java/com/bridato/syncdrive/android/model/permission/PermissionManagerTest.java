/*
 * Drives PermissionManager through one contacts flow. A partial grant counts as not granted, and
 * the request reaches the activity. After a denial, the reselect button follows the rationale
 * flag. Grants and the rationale flag are set through Robolectric shadows of the application and
 * the package manager.
 */
package com.bridato.syncdrive.android.model.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.minonia.util.LogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Contacts count as granted only when both of these are: with READ alone the check is false,
     * and after WRITE it is true.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The manager is built with real factories and compat wrappers over the Robolectric
     * application, with ActivityCompat constructed with true.
     */
    private final PermissionManager mManager = new PermissionManager(
            new PermissionRequestFactory(mApp.getResources()), new ContextCompat(), new ActivityCompat(true),
            new HandlerFactory(), new LogImpl(), mApp,
            (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void requestsMissingPermissionsAndOffersReselectUntilTheUserSaysNeverAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertFalse(mManager.isContactsPermissionGranted());
        assertFalse(mManager.checkSelfPermissions(activity, CONTACTS));

        // Request code 5 ties this request to the onRequestPermissionsResult call below.
        mManager.requestPermission(activity, new PermissionRequest.Builder(5).addPermissions(CONTACTS).build());
        assertArrayEquals(CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Right after the request, before any result, the reselect button is offered.
        assertTrue(mManager.isShowReseletButton(activity, CONTACTS));

        // This result grants READ_CONTACTS and denies WRITE_CONTACTS.
        mManager.onRequestPermissionsResult(activity, 5, CONTACTS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_CONTACTS, true);
        // After the denial, the button stays while the rationale flag for WRITE_CONTACTS is true
        // and goes once the flag is false.
        assertTrue(mManager.isShowReseletButton(activity, CONTACTS));
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_CONTACTS, false);
        assertFalse(mManager.isShowReseletButton(activity, CONTACTS));

        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        assertTrue(mManager.isContactsPermissionGranted());
    }
}

/*
 * Checks the permission, policy and default-messaging screens through a started ScreenTour. answer
 * feeds a PermissionActivity a grant result where every permission is granted except one. The
 * tests cover a denied required permission and a denied optional one, the terms page falling back
 * to a local page when the address fails, and the SMS question finishing with OK only when the app
 * holds the SMS role.
 */
package com.bridato.syncdrive.android.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.ScreenTour;
import com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctPoliciesWebViewActivity;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionAndPolicyScreensTest {

    private ScreenTour mTour;

    @Before
    public void setUp() throws Exception {
        mTour = new ScreenTour().bindTransferService().started();
    }

    /**
     * Builds one result per entry of PERMISSIONS_ALL, denied only where it equals the given
     * permission; a null or unknown name grants them all.
     */
    private void answer(PermissionActivity screen, String denied) {
        int[] results = new int[PermissionConstant.PERMISSIONS_ALL.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PermissionConstant.PERMISSIONS_ALL[i].equals(denied)
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Delivers the results with request code 51 as the screen's answer from the system dialog.
        mTour.answerPermissions(screen, 51, PermissionConstant.PERMISSIONS_ALL, results);
    }

    @Test
    public void deniedPermissionsAreExplainedAndCanBeAskedAgain() throws Exception {
        // The shadow's state must also deny the permission, since the screen may check it directly
        // as well as reading the results.
        shadowOf(mTour.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionActivity screen = (PermissionActivity) mTour.open(new Intent(mTour.app, PermissionActivity.class)
                .putExtra("WHICH_SCREEN", 1));
        // Opening the screen must at once start the system permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, mTour.next(0).getAction());
        answer(screen, Manifest.permission.READ_PHONE_STATE);
        String texts = mTour.describe(screen);
        assertTrue(texts, texts.contains(mTour.app.getString(R.string.permissions_deny_class_phone)));
        // Reselect must ask the system again.
        mTour.tap(screen, R.string.permissions_deny_button_reselect_permissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, mTour.next(0).getAction());

        // a denied optional permission: continue leaves the screen with what was granted
        shadowOf(mTour.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The phone permission is now granted and only the call log is denied.
        shadowOf(mTour.app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        answer(screen, Manifest.permission.READ_CALL_LOG);
        texts = mTour.describe(screen);
        assertTrue(texts, texts.contains(mTour.app.getString(R.string.permissions_deny_at_least_one_content_body)));
        mTour.tap(screen, R.string.permissions_deny_button_continue);
        assertTrue(screen.isFinishing());
        // Continue finishes the screen with RESULT_OK even though one permission is still denied.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void policiesPageLoadsTheTermsAddressElseTheOfflinePage() throws Exception {
        Activity policies = mTour.open(new Intent(mTour.app, MctPoliciesWebViewActivity.class).putExtra("PolicyInfo", "Terms"));
        WebView webView = policies.findViewById(R.id.webView);
        String url = mTour.app.getString(R.string.mct_t_and_c_policy);
        // The terms address from resources is the first page loaded.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // the address cannot be reached (nothing serves it): the WebView reports it and the app's own page loads
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "unreachable", url);
        // After the load error the WebView shows a data URL whose text starts with the terms
        // title.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("data:text/html,Terms of service"));
    }

    @Test
    public void smsQuestionAnswersOkOnlyWhenTheAppHoldsTheSmsRole() throws Exception {
        RoleManager roles = mTour.app.getSystemService(RoleManager.class);
        // The SMS role must be available before the question can request it.
        shadowOf(roles).addAvailableRole(RoleManager.ROLE_SMS);
        // First declined, then accepted, each on a fresh question screen.
        for (boolean accepted : Arrays.asList(false, true)) {
            Activity question = mTour.open(new Intent(mTour.app, SetDefaultMessagingAppQuestionActivity.class));
            mTour.tap(question, R.string.restore_messages);
            Intent request = mTour.next(0);
            if (accepted) {
                // The role is held only in the accepted round, added before the result arrives, so
                // the screen sees the role when it checks.
                shadowOf(roles).addHeldRole(RoleManager.ROLE_SMS);
            }
            shadowOf(question).receiveResult(request, accepted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            ((SetDefaultMessagingAppQuestionActivity) question).onResume(); // back from the system dialog
            assertTrue(question.isFinishing());
            // The screen's result follows whether the role is held: OK when accepted, CANCELED
            // when not.
            assertEquals(accepted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(question).getResultCode());
        }
        // already holding the role: the answer comes at once, with no system dialog
        Activity again = mTour.open(new Intent(mTour.app, SetDefaultMessagingAppQuestionActivity.class));
        // The role added in the accepted round is still held, so the tap answers at once.
        mTour.tap(again, R.string.restore_messages);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}

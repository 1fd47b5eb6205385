/*
 * PermissionActivity implements these; the deny dialogs call them to ask again, report a mandatory
 * denial, or let the screen finish.
 */
package com.bridato.syncdrive.android.ui.permission.listeners;

/**
 * Answers of the permission deny dialogs.
 */
public interface PermissionsDialogListener {

    void onRetry();

    void onMandatoryPermissionDeny();

    void onMandatoryPermissionsGranted();

    void navigateOnOptionalPermissionDeny();
}

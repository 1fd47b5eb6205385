/*
 * Callback with two events: the plans sheet was dismissed, or the enrollment succeeded.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

/**
 * Told when the cloud plans sheet is closed or the enrollment went through.
 */
public interface NotifyBottomSheetStatus {
    void notifyBottmSheetCancelled();

    void notifyEnrollmentSuccess();
}

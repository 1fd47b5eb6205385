/*
 * Callback pair reporting whether a Google account transfer failed or succeeded.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

public interface IGoogleAccountsTransfer {
    void onGoogleAccountTransferFailure();

    void onGoogleAccountTransferSuccessful();
}

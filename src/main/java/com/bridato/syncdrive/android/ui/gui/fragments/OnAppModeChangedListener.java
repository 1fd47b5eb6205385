/*
 * Callback that reports the authentication stage that sets the app's mode, along with whether the
 * app is running offline.
 */
package com.bridato.syncdrive.android.ui.gui.fragments;

import com.bridato.syncdrive.android.model.Constants;

/**
 * Told by the launcher screen when the authentication stage decides the app's mode.
 */
public interface OnAppModeChangedListener {

    void onAppModeChanged(Constants.AuthResponseStage authResponseStage, boolean isOffline);
}

/*
 * Callback taking a message string meant for display to the user.
 */
package com.bridato.syncdrive.android.model.application;

/**
 * Told about an error to show to the user.
 */
public interface ErrorListener {

    void onError(String message);
}

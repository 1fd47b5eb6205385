/*
 * Lifecycle stages of the application; the uncaught-exception handler forces CRASHED.
 */
package com.bridato.syncdrive.android.model.configuration;

public enum ApplicationState {
    STARTING,
    RUNNING,
    CRASHED,
    EXITING
}

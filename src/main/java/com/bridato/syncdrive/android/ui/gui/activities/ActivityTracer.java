/*
 * Base activity that only adds a Log field, set by injection, for every subclass to use.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.minonia.util.Log;

import javax.inject.Inject;

/**
 * Root of the screen hierarchy: an AppCompat activity with the injected log.
 */
public abstract class ActivityTracer extends AppCompatActivity {

    @Inject
    protected Log mLog;
}

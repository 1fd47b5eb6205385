/*
 * Base fragment with a public injected Log field that stays null until a component injects the
 * fragment.
 */
package com.bridato.syncdrive.android.ui.gui.fragments;

import androidx.fragment.app.Fragment;

import com.minonia.util.Log;

import javax.inject.Inject;

/**
 * Base of the app's fragments; holds the injected log.
 */
public abstract class AbstractBaseFragment extends Fragment {

    @Inject
    public Log mLog;
}

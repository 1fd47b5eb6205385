/*
 * Callback that lets a fragment ask its host activity to swap in another fragment, described by a
 * Bundle.
 */
package com.bridato.syncdrive.android.ui.gui.fragments;

import android.os.Bundle;

/**
 * Implemented by an activity that swaps its fragments; the bundle says which one comes next.
 */
public interface FragmentsReplaceableInterface {

    void replaceFragment(Bundle bundle);
}

/*
 * Lets a fragment ask its activity to swap in another fragment chosen from a bundle.
 */
package com.minonia.mct.ui.fragments;

import android.os.Bundle;

/**
 * Host of the Wi-Fi fragments: shows the fragment the arguments call for.
 */
public interface FragmentsReplaceableInterface {

    void replaceFragment(Bundle bundle);
}

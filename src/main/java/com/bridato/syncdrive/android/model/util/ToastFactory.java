package com.bridato.syncdrive.android.model.util;

import android.content.res.Resources;
import android.widget.Toast;

/**
 * Used to show alert message to user.
 */
public interface ToastFactory {

    Toast newToast(final CharSequence text, final int duration);

    /**
     * Throws Resources.NotFoundException when the id names no resource.
     */
    Toast  newToast(int resource, int duration) throws Resources.NotFoundException;
}

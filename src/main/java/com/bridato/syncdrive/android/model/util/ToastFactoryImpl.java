/*
 * Builds Toasts against the injected Context, from either text or a string resource id, and
 * returns them unshown so the caller decides when to call show().
 */
package com.bridato.syncdrive.android.model.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ToastFactoryImpl implements ToastFactory {

    private final Context mContext;

    @Inject
    public ToastFactoryImpl(final Context context) {
        mContext = context;
    }

    @Override
    public Toast newToast(final CharSequence t, final int duration) {
        return Toast.makeText(mContext, t, duration);
    }

    /**
     * An unknown resource id makes Toast.makeText throw Resources.NotFoundException.
     */
    @Override
    public Toast newToast(final int resource, final int duration) throws Resources.NotFoundException {
        return Toast.makeText(mContext, resource, duration);
    }
}

/*
 * Implements Dagger's Factory for PackageNameHelper. get() fetches a Context from the provider on
 * every call and passes it to newInstance, so each call builds a new helper; nothing is cached
 * here.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PackageNameHelper_Factory implements Factory<PackageNameHelper>{
    private final Provider<Context> contextProvider;

    public PackageNameHelper_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public PackageNameHelper get() {
        return newInstance(contextProvider.get());
    }
    /**
     * Only wraps the provider; no Context is requested until get() runs.
     */
    public static PackageNameHelper_Factory create(Provider<Context> contextProvider) {
        return new PackageNameHelper_Factory(contextProvider);
    }

    public static PackageNameHelper newInstance(Context context) {
        return new PackageNameHelper(context);
    }
}

/*
 * Dagger Factory for SpanTokensHelper, which needs no dependencies. create() hands out one shared
 * factory, while get() and newInstance() construct a fresh helper each time.
 */
package com.bridato.syncdrive.android.model.util;

import dagger.internal.Factory;

public final class SpanTokensHelper_Factory implements Factory<SpanTokensHelper> {

    @Override
    public SpanTokensHelper get() {
        return newInstance();
    }

    public static SpanTokensHelper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SpanTokensHelper newInstance() {
        return new SpanTokensHelper();
    }

    /**
     * The holder class defers building the shared factory until create() first touches it.
     */
    private static final class InstanceHolder {
        private static final SpanTokensHelper_Factory INSTANCE = new SpanTokensHelper_Factory();
    }

}

/*
 * Singleton with no state or methods; Dagger builds it through the injected no-argument
 * constructor.
 */
package com.bridato.syncdrive.android.model.util;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injected into the application; it calls no member of it yet.
 */
@Singleton
public class PreferenceManager {

    @Inject
    public PreferenceManager() {
    }
}

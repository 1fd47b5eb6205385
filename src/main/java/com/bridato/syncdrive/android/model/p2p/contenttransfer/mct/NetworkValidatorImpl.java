/*
 * Concrete NetworkValidator built from a logger, resources and a telephony manager; the interface
 * declares no methods to implement.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct;

import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.minonia.util.Log;

/**
 * The network validator the module provides.
 */
public class NetworkValidatorImpl implements NetworkValidator {

    public NetworkValidatorImpl(Log log, Resources resources, TelephonyManager telephonyManager) {
    }
}

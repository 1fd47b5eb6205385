package com.bridato.syncdrive.android.buildClient;

/**
 * Marks the insurance module's data-collection broadcaster.
 */
public interface IMdiDCConstants {
}

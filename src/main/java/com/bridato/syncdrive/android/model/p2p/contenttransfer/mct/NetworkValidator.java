package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct;

/**
 * Validates the network a transfer runs on; the transfer screens hold one.
 */
public interface NetworkValidator {
}

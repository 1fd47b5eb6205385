/*
 * Supplies the owner's settings; Server reads getIdentity for the /auth reply body and usePinMD5
 * for comparing the PIN.
 */
package com.minonia.p2p.common;

import com.minonia.p2p.containers.IInstanceIdentity;

import java.util.HashMap;

/**
 * Settings the owner gives the P2P server and client.
 */
public interface IConfiguration {

    IInstanceIdentity getIdentity();

    /** The client sends the MD5 of the pin instead of the pin. */
    boolean usePinMD5();

    String getApiVersion();

    boolean encryptMedia();

    boolean encryptDataCollection();

    /** Extra headers the client adds to every request; may be null. */
    HashMap<String, String> getCustomHeaders();

    int getEncryptionBufferSize();

    boolean useBufferedStreams();
}

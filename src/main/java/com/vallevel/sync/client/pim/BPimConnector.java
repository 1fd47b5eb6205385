/*
 * Holds only a constant LOCAL_DEBUG flag, set to false.
 */
package com.vallevel.sync.client.pim;

/**
 * Connector to the device's PIM lists.
 */
public class BPimConnector {

    public static final boolean LOCAL_DEBUG = false;
}

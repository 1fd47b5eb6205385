/*
 * Carries one entry, the transfer status, stored through the inherited set under the key "status".
 */
package com.minonia.p2p.containers.datacollector;

/**
 * The MCTOTG row of a cable transfer; reported only while DataCollection.enableOTG is set.
 */
public class OTG extends Base {

    public void setStatus(String status) {
        set("status", status);
    }
}

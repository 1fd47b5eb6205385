/*
 * Holds the Wi-Fi list that Settings reads from and writes to "wifis".
 */
package com.minonia.p2p.containers.settings;

import java.util.ArrayList;
import java.util.List;

public class Wifis {

    private final List<Wifi> mWifis = new ArrayList<>();

    public List<Wifi> getWifis() {
        return mWifis;
    }
}

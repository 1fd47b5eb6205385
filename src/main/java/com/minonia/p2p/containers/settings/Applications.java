/*
 * Holds one list of Application entries, created empty and never replaced; the getter returns that
 * live list, so callers fill it in place.
 */
package com.minonia.p2p.containers.settings;

import java.util.ArrayList;
import java.util.List;

public class Applications {

    private final List<Application> mApplications = new ArrayList<>();

    public List<Application> getApplications() {
        return mApplications;
    }
}

/*
 * Wraps a list of Content rows. getContents returns the live list, which callers add to and clear
 * directly.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.ArrayList;
import java.util.List;

/**
 * The transferred categories, one MCTContent row each.
 */
public class Contents {

    private final List<Content> mContents = new ArrayList<>();

    public List<Content> getContents() {
        return mContents;
    }
}

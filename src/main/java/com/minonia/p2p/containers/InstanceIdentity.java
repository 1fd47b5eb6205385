/*
 * An immutable IInstanceIdentity that returns the three values given to its constructor.
 */
package com.minonia.p2p.containers;

public class InstanceIdentity implements IInstanceIdentity {

    private final Os mOs;
    private final String mName;
    private final String mInstanceId;

    /**
     * The arguments are stored as given and nulls are not checked, so the getters may return null.
     */
    public InstanceIdentity(Os os, String name, String instanceId) {
        mOs = os;
        mName = name;
        mInstanceId = instanceId;
    }

    @Override
    public Os getOs() {
        return mOs;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getInstanceId() {
        return mInstanceId;
    }
}

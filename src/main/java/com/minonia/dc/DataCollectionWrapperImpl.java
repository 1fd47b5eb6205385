/*
 * Holds three shared data collections, one local, one remote and one PCE collection, as a single
 * injected instance. Each field starts as a fresh empty object, so the getters return non-null
 * values until a setter replaces a reference. The setters swap the reference without copying, so
 * callers share whatever object they pass in.
 */
package com.minonia.dc;

import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.datacollector.pce.PCEDataCollection;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DataCollectionWrapperImpl implements DataCollectionWrapper {

    DataCollection local = new DataCollection();
    DataCollection remote = new DataCollection();
    PCEDataCollection pceDataCollection = new PCEDataCollection();

    @Inject
    public DataCollectionWrapperImpl() {
    }

    public synchronized DataCollection getLocalCollection() {
        return local;
    }

    @Override
    public void setLocalCollection(DataCollection collection) {
        local = collection;
    }

    public DataCollection getRemoteCollection() {
        return remote;
    }

    @Override
    public void setRemoteCollection(DataCollection collection) {
        remote = collection;
    }

    @Override
    public PCEDataCollection getPceDataCollection() {
        return pceDataCollection;
    }

    @Override
    public void setPceDataCollection(PCEDataCollection pceDataCollection) {
        this.pceDataCollection = pceDataCollection;
    }

}

/*
 * A getter and setter contract for three collections per session: the local device's
 * DataCollection, the remote device's DataCollection and a PCEDataCollection. Implementations
 * decide how they are stored and how long they live.
 */
package com.minonia.dc;

import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.datacollector.pce.PCEDataCollection;

/**
 * Holds the data collections of one session: this device's, the other device's and the cloud
 * enrollment's.
 */
public interface DataCollectionWrapper {

    DataCollection getLocalCollection();

    void setLocalCollection(DataCollection collection);

    DataCollection getRemoteCollection();

    void setRemoteCollection(DataCollection collection);

    PCEDataCollection getPceDataCollection();

    void setPceDataCollection(PCEDataCollection pceDataCollection);
}

/*
 * Delivers the peer's DataCollection on success, or one of ICallback's failure outcomes otherwise.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.datacollector.DataCollection;

/**
 * Answer of a request for the peer's data collection.
 */
public interface IGetDataCollectorCallback extends ICallback {

    void success(DataCollection dataCollection);
}

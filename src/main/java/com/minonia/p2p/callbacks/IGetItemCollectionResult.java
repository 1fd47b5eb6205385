/*
 * Returned by IServerCallback.getItems to describe the inventory in whichever state it is in when
 * asked.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Progress;

import java.io.InputStream;

/**
 * The inventory as the server side has it when asked: complete, partial, or not yet.
 */
public interface IGetItemCollectionResult {

    /** The complete inventory, or null while it is being built. */
    ItemCollection getCollection();

    ItemCollection getPartialCollection();

    /**
     * Goes with a null getCollection to report how far building has got.
     */
    int getProgressPercentage();

    InputStream getStream();

    Progress getProgress();
}

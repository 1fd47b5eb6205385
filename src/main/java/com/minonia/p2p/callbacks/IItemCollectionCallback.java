/*
 * Delivers an inventory request's outcome; the two notReady forms carry either a Progress or the
 * raw partial-inventory header string.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Progress;

/**
 * Answer of an inventory request: the inventory, or not ready yet (with the partial inventory
 * header "type:count:state;..." when the source sends one).
 */
public interface IItemCollectionCallback extends ICallback {

    void success(ItemCollection collection);

    void notReady(int percentage, Progress progress);

    void notReady(int percentage, String partialInventory);
}

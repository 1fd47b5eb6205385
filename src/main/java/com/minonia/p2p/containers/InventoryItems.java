package com.minonia.p2p.containers;

/**
 * The contents a peer picked from an inventory. Only named by an IServerCallback method that no request of this server reaches.
 */
public class InventoryItems {
}

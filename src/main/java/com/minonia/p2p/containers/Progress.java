package com.minonia.p2p.containers;

import java.io.Serializable;

/**
 * Detail of how far the source is in preparing what the target asked for; sent as an Intent extra.
 */
public class Progress implements Serializable {
}

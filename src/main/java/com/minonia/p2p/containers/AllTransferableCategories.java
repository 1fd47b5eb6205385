package com.minonia.p2p.containers;

import java.util.ArrayList;

/**
 * The categories of one transfer, in order.
 */
public class AllTransferableCategories extends ArrayList<TransferableCategory> {
}

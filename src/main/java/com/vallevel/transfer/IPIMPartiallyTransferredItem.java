/*
 * Single getter returning the display name of a partly restored contact.
 */
package com.vallevel.transfer;

/**
 * A contact that was restored without some of its fields.
 */
public interface IPIMPartiallyTransferredItem {

    String getName();
}

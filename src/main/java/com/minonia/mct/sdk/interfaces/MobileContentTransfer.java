package com.minonia.mct.sdk.interfaces;

import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;

import java.util.List;
import java.util.Map;

/**
 * What the screens read of the transfer SDK: the receiving side's inventory and its results.
 */
public interface MobileContentTransfer {

    /** The standard categories (contacts, messages...) of the inventory received, by name. */
    Map<String, Item> getStandardCategoryListFromInventory();

    /** Each category of the last transfer, without the settings' parts (wifi, wallpapers). */
    List<ItemCategory> getTransferredCategories();

    /** Each category of the last transfer, with the settings' parts. */
    List<ItemCategory> getTransferredCategoriesWL();

    /** The items of the last transfer that could not be received, by category. */
    Map<String, List<Item>> getFailedItems();
}

/*
 * A contract for restore progress. Callers register categories and failed items by category name
 * and then feed progress for each category. Readers get the byte totals, the rate, the ETA, the
 * categories and the failed items grouped by category.
 */
package com.minonia.p2p.containers;

import java.util.List;
import java.util.Map;

/**
 * How far a restore is: bytes and rate, each category's progress, and the items that failed.
 */
public interface RestoreDetails {

    long getTotalBytes();

    void setTotalBytes(long totalBytes);

    void addCategory(String categoryName, ItemCategory category);

    void addFailedItem(String categoryName, Item item);

    long getEta();

    ItemCategory[] getCategories();

    ItemCategory getCategory(String category);

    long getBytesTransferred();

    long getBytesPerSecond();

    void setBytesPerSecond(long bytesPerSecond);

    void setSortOrder(List<String> sortOrder);

    /**
     * Unlike the two-argument overload, this one also carries the file count and whether the
     * category has finished.
     */
    void updateCategoryProgress(String categoryName, boolean complete, long transferredFiles, long transferredBytes);

    Map<String, List<Item>> getFailedItems();

    void updateCategoryProgress(String categoryName, long transferredBytes);

    void clear();
}

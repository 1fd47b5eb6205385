/*
 * Keeps values in insertion order in a singly linked chain and refuses a value already present.
 * Both add and remove walk from the head, so each costs time linear in the list's length. A null
 * mFirst means the list is empty.
 */
package com.bridato.syncdrive.android.model.util;

/**
 * Linked list that holds each value at most once. Walk it with first() and Item.next().
 */
public class ExclusiveList<T> {

    public static class Item<T> {
        private final T mValue;
        private Item<T> mNext;

        private Item(T value) {
            mValue = value;
        }

        public T value() {
            return mValue;
        }

        public Item<T> next() {
            return mNext;
        }
    }

    private Item<T> mFirst;

    /** Appends the value; returns its item, or null when the value is already in the list. */
    public Item<T> add(T value) {
        Item<T> last = null;
        for (Item<T> item = mFirst; item != null; item = item.mNext) {
            // Compares by reference (==), not equals(): two distinct but equal objects are both
            // kept, and a null value matches an earlier null.
            if (item.mValue == value) {
                return null;
            }
            last = item;
        }
        Item<T> added = new Item<T>(value);
        // last stays null only when the loop found no items, so the new item becomes the head.
        if (last == null) {
            mFirst = added;
        } else {
            last.mNext = added;
        }
        return added;
    }

    /** Removes the value; returns false when it was not in the list. */
    public boolean remove(T value) {
        Item<T> previous = null;
        for (Item<T> item = mFirst; item != null; item = item.mNext) {
            if (item.mValue == value) {
                // Removing the head moves mFirst to the second item, or to null for a one-item
                // list. The removed item's mNext is left as it was, so a walker holding that item
                // can still step on to the rest.
                if (previous == null) {
                    mFirst = item.mNext;
                } else {
                    previous.mNext = item.mNext;
                }
                return true;
            }
            previous = item;
        }
        return false;
    }

    public Item<T> first() {
        return mFirst;
    }
}

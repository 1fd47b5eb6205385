/*
 * Holds the dictionary words as plain strings in the order received; Settings writes them as a
 * JSON string array.
 */
package com.minonia.p2p.containers.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The words the user added to the keyboard's dictionary.
 */
public class UserDictionary {

    private final List<String> mWords = new ArrayList<>();

    public List<String> getWords() {
        return mWords;
    }
}

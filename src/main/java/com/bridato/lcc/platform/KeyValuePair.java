/*
 * Immutable name/value pair: both parts are fixed at construction and only read afterwards, and
 * either may be null because nothing checks them.
 */
package com.bridato.lcc.platform;

/**
 * A name and its value, such as an HTTP header or a query parameter.
 */
public class KeyValuePair {

    private final String mKey;
    private final String mValue;

    public KeyValuePair(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}

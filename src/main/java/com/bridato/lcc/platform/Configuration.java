/*
 * Looks up one string setting by key; what a missing key returns depends on the implementation.
 */
package com.bridato.lcc.platform;

/**
 * Key/value settings of the platform layer.
 */
public interface Configuration {

    String getValue(String key);
}

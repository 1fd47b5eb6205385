/*
 * Marker interface with no methods; StatFsFactoryImpl implements it.
 */
package com.minonia.storage.factory;

public interface StatFsFactory {
}

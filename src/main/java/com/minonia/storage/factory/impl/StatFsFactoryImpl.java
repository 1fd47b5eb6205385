/*
 * Empty implementation of the method-less StatFsFactory marker interface.
 */
package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.StatFsFactory;

public class StatFsFactoryImpl implements StatFsFactory {
}

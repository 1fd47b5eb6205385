/*
 * Dagger-style factory for DataCollectionWrapperImpl, which takes no dependencies. create() hands
 * out one shared factory held in a nested holder class that the JVM initializes on first use,
 * while get() builds a new wrapper on every call.
 */
package com.bridato.syncdrive.android.model.dc;

import com.minonia.dc.DataCollectionWrapperImpl;

import dagger.internal.Factory;

public final class DataCollectionWrapperImpl_Factory implements Factory<DataCollectionWrapperImpl> {
  @Override
  public DataCollectionWrapperImpl get() {
    return newInstance();
  }

  public static DataCollectionWrapperImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DataCollectionWrapperImpl newInstance() {
    return new DataCollectionWrapperImpl();
  }

  private static final class InstanceHolder {
    private static final DataCollectionWrapperImpl_Factory INSTANCE = new DataCollectionWrapperImpl_Factory();
  }
}

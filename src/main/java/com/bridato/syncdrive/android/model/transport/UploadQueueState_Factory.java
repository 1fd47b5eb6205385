/*
 * Dagger factory for UploadQueueState, which needs no dependencies. create always returns one
 * shared factory, held in a nested holder class that is initialized on first use. get and
 * newInstance construct a new UploadQueueState on every call.
 */
package com.bridato.syncdrive.android.model.transport;

import dagger.internal.Factory;

public final class UploadQueueState_Factory implements Factory<UploadQueueState> {
  @Override
  public UploadQueueState get() {
    return newInstance();
  }

  public static UploadQueueState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UploadQueueState newInstance() {
    return new UploadQueueState();
  }

  private static final class InstanceHolder {
    private static final UploadQueueState_Factory INSTANCE = new UploadQueueState_Factory();
  }
}

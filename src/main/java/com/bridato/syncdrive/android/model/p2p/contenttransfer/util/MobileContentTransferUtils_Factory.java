/*
 * Dagger factory that builds MobileContentTransferUtils from providers for its Context, Log and
 * FileFactory. get asks each provider for a value on every call and hands the values to
 * newInstance, so each call constructs a new object. create wraps the three providers, and
 * newInstance lets callers supply the values directly.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.util;

import android.content.Context;

import com.minonia.storage.factory.FileFactory;
import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MobileContentTransferUtils_Factory
    implements Factory<MobileContentTransferUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<Log> logProvider;

  private final Provider<FileFactory> fileFactoryProvider;

  public MobileContentTransferUtils_Factory(
      Provider<Context> contextProvider,
      Provider<Log> logProvider,
      Provider<FileFactory> fileFactoryProvider) {
    this.contextProvider = contextProvider;
    this.logProvider = logProvider;
    this.fileFactoryProvider = fileFactoryProvider;
  }

  /**
   * Providers are read in constructor-parameter order: context, log, then file factory.
   */
  @Override
  public MobileContentTransferUtils get() {
    return newInstance(
        contextProvider.get(), logProvider.get(), fileFactoryProvider.get());
  }

  public static MobileContentTransferUtils_Factory create(
      Provider<Context> contextProvider,
      Provider<Log> logProvider,
      Provider<FileFactory> fileFactoryProvider) {
    return new MobileContentTransferUtils_Factory(
        contextProvider, logProvider, fileFactoryProvider);
  }

  public static MobileContentTransferUtils newInstance(
      Context context, Log log, FileFactory fileFactory) {
    return new MobileContentTransferUtils(context, log, fileFactory);
  }
}

/*
 * Dagger-style factory for DebugProperties that keeps six providers, one per constructor argument.
 * On each get() it pulls a fresh value from every provider and passes them in order to
 * newInstance, which calls the DebugProperties constructor directly. create() only wraps the
 * providers, and nothing is cached, so every get() returns a new DebugProperties.
 */
package com.bridato.syncdrive.android.model.configuration;

import android.content.Context;

import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.minonia.storage.Storage;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.factory.FileInputStreamFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DebugProperties_Factory implements Factory<DebugProperties> {
  private final Provider<Context> contextProvider;

  private final Provider<FileFactory> fileFactoryProvider;

  private final Provider<FileInputStreamFactory> fileInputStreamFactoryProvider;

  /**
   * Only the parameter position ties this String to the debug-file argument. The type alone would
   * accept any string provider.
   */
  private final Provider<String> applicationDebugFileProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<ToastFactory> toastFactoryProvider;

  public DebugProperties_Factory(Provider<Context> contextProvider,
      Provider<FileFactory> fileFactoryProvider,
      Provider<FileInputStreamFactory> fileInputStreamFactoryProvider,
      Provider<String> applicationDebugFileProvider, Provider<Storage> storageProvider,
      Provider<ToastFactory> toastFactoryProvider) {
    this.contextProvider = contextProvider;
    this.fileFactoryProvider = fileFactoryProvider;
    this.fileInputStreamFactoryProvider = fileInputStreamFactoryProvider;
    this.applicationDebugFileProvider = applicationDebugFileProvider;
    this.storageProvider = storageProvider;
    this.toastFactoryProvider = toastFactoryProvider;
  }

  @Override
  public DebugProperties get() {
    // Providers are queried in constructor parameter order, so any work they do on get() happens
    // context first and toast factory last.
    return newInstance(contextProvider.get(), fileFactoryProvider.get(), fileInputStreamFactoryProvider.get(), applicationDebugFileProvider.get(), storageProvider.get(), toastFactoryProvider.get());
  }

  public static DebugProperties_Factory create(Provider<Context> contextProvider,
      Provider<FileFactory> fileFactoryProvider,
      Provider<FileInputStreamFactory> fileInputStreamFactoryProvider,
      Provider<String> applicationDebugFileProvider, Provider<Storage> storageProvider,
      Provider<ToastFactory> toastFactoryProvider) {
    return new DebugProperties_Factory(contextProvider, fileFactoryProvider, fileInputStreamFactoryProvider, applicationDebugFileProvider, storageProvider, toastFactoryProvider);
  }

  /**
   * Builds a DebugProperties from already resolved values, bypassing the providers. get() goes
   * through this method too.
   */
  public static DebugProperties newInstance(Context context, FileFactory fileFactory,
      FileInputStreamFactory fileInputStreamFactory, String applicationDebugFile, Storage storage,
      ToastFactory toastFactory) {
    return new DebugProperties(context, fileFactory, fileInputStreamFactory, applicationDebugFile, storage, toastFactory);
  }
}

/*
 * Dagger-style factory for ApiConfigManager that keeps one provider per constructor argument,
 * including the named target SDK version. get() asks all seven providers for fresh values in
 * constructor order and passes them to newInstance, which calls the constructor directly. create()
 * only wraps the providers. This factory caches nothing, so every get() builds a new manager and
 * reruns the constructor's crash check and storage setup.
 */
package com.bridato.syncdrive.android.model.configuration;

import android.content.Context;
import android.content.res.Resources;

import com.minonia.storage.DataStorage;
import com.minonia.storage.Storage;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiConfigManager_Factory implements Factory<ApiConfigManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<DataStorage> dataStorageProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<PreferencesEndPoint> preferencesEndPointProvider;

  private final Provider<Log> logProvider;

  /**
   * Supplies the value bound under the name targetSdkVersion. It is held boxed here and unboxed in
   * get().
   */
  private final Provider<Integer> targetSdkVersionProvider;

  public ApiConfigManager_Factory(
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<DataStorage> dataStorageProvider,
      Provider<Storage> storageProvider,
      Provider<PreferencesEndPoint> preferencesEndPointProvider,
      Provider<Log> logProvider,
      Provider<Integer> targetSdkVersionProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
    this.dataStorageProvider = dataStorageProvider;
    this.storageProvider = storageProvider;
    this.preferencesEndPointProvider = preferencesEndPointProvider;
    this.logProvider = logProvider;
    this.targetSdkVersionProvider = targetSdkVersionProvider;
  }

  @Override
  public ApiConfigManager get() {
    // The target SDK version is unboxed with intValue(), so a provider that returns null throws
    // NullPointerException here, before the constructor runs.
    return newInstance(contextProvider.get(), resourcesProvider.get(), dataStorageProvider.get(), storageProvider.get(), preferencesEndPointProvider.get(), logProvider.get(), targetSdkVersionProvider.get().intValue());
  }

  public static ApiConfigManager_Factory create(Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider, Provider<DataStorage> dataStorageProvider,
      Provider<Storage> storageProvider, Provider<PreferencesEndPoint> preferencesEndPointProvider,
      Provider<Log> logProvider, Provider<Integer> targetSdkVersionProvider) {
    return new ApiConfigManager_Factory(contextProvider, resourcesProvider, dataStorageProvider, storageProvider, preferencesEndPointProvider, logProvider, targetSdkVersionProvider);
  }

  /**
   * Lets callers build the manager from already resolved values without providers. get() also
   * routes through here, so any construction change needs only this one call site.
   */
  public static ApiConfigManager newInstance(Context context, Resources resources,
      DataStorage dataStorage, Storage storage, PreferencesEndPoint preferencesEndPoint, Log log,
      int targetSDKVersion) {
    return new ApiConfigManager(context, resources, dataStorage, storage, preferencesEndPoint, log, targetSDKVersion);
  }
}

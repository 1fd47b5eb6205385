/*
 * Fills the splash startup activity's mActivityLauncher and mApiConfigManager fields from two
 * providers, as a Dagger members injector. create and the constructor only store the providers.
 * injectMembers takes one value from each provider per call and passes it to a static setter that
 * assigns the field directly.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MctSplashStartupActivity_MembersInjector implements MembersInjector<MctSplashStartupActivity> {
  private final Provider<ActivityLauncher> mActivityLauncherProvider;

  private final Provider<ApiConfigManager> mApiConfigManagerProvider;

  public MctSplashStartupActivity_MembersInjector(
      Provider<ActivityLauncher> mActivityLauncherProvider,
      Provider<ApiConfigManager> mApiConfigManagerProvider) {
    this.mActivityLauncherProvider = mActivityLauncherProvider;
    this.mApiConfigManagerProvider = mApiConfigManagerProvider;
  }

  public static MembersInjector<MctSplashStartupActivity> create(
      Provider<ActivityLauncher> mActivityLauncherProvider,
      Provider<ApiConfigManager> mApiConfigManagerProvider) {
    return new MctSplashStartupActivity_MembersInjector(mActivityLauncherProvider, mApiConfigManagerProvider);
  }

  @Override
  public void injectMembers(MctSplashStartupActivity instance) {
    // Each injection calls get on both providers again, the launcher first.
    injectMActivityLauncher(instance, mActivityLauncherProvider.get());
    injectMApiConfigManager(instance, mApiConfigManagerProvider.get());
  }

  /**
   * Static so component code can set this one field without an injector instance. The annotation
   * names the exact field assigned, and that field must not be private for this direct write to
   * compile.
   */
  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.activities.MctSplashStartupActivity.mActivityLauncher")
  public static void injectMActivityLauncher(MctSplashStartupActivity instance,
      ActivityLauncher mActivityLauncher) {
    instance.mActivityLauncher = mActivityLauncher;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.activities.MctSplashStartupActivity.mApiConfigManager")
  public static void injectMApiConfigManager(MctSplashStartupActivity instance,
      ApiConfigManager mApiConfigManager) {
    instance.mApiConfigManager = mApiConfigManager;
  }
}

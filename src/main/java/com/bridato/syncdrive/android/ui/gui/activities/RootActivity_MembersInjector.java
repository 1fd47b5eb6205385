/*
 * Fills the dependency fields of a RootActivity instance from ten javax.inject Providers. The
 * constructor and create only store the providers, and nothing is fetched until injectMembers
 * runs. injectMembers calls get() on each provider once and passes the value to a static setter
 * for one field. The log goes through ActivityTracer_MembersInjector.injectMLog, and the static
 * methods here write the other nine fields. These static methods are public, so another injector,
 * such as SetDefaultMessagingAppQuestionActivity_MembersInjector, reuses them to set the same
 * fields on its own instance.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * The only state is the ten final providers, so one injector can serve any number of RootActivity
 * instances, and each injection asks the providers again.
 */
public final class RootActivity_MembersInjector implements MembersInjector<RootActivity> {
  /**
   * This provider feeds the log field, which is not assigned by a setter in this class but through
   * ActivityTracer_MembersInjector in injectMembers.
   */
  private final Provider<Log> mLogProvider;

  private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

  private final Provider<ApiConfigManager> mApiConfigManagerProvider;

  private final Provider<NotificationCreator> mNotificationCreatorProvider;

  private final Provider<ActivityRuntimeState> mActivityRuntimeStateProvider;

  private final Provider<InstrumentationManager> mInstrumentationManagerProvider;

  private final Provider<PermissionManager> mPermissionManagerProvider;

  private final Provider<ActivityLauncher> mActivityLauncherProvider;

  private final Provider<MarshmallowPermissionHelper> mPermissionHelperProvider;

  private final Provider<SpanTokensHelper> mSpanTokensHelperProvider;

  /**
   * Stores the providers unchanged and calls no get(), so building the injector never forces a
   * dependency to be created. Each parameter has a different Provider type argument, so swapping
   * two arguments fails to compile instead of mixing up fields.
   */
  public RootActivity_MembersInjector(Provider<Log> mLogProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<ApiConfigManager> mApiConfigManagerProvider,
      Provider<NotificationCreator> mNotificationCreatorProvider,
      Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
      Provider<InstrumentationManager> mInstrumentationManagerProvider,
      Provider<PermissionManager> mPermissionManagerProvider,
      Provider<ActivityLauncher> mActivityLauncherProvider,
      Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
      Provider<SpanTokensHelper> mSpanTokensHelperProvider) {
    this.mLogProvider = mLogProvider;
    this.mPreferencesEndPointProvider = mPreferencesEndPointProvider;
    this.mApiConfigManagerProvider = mApiConfigManagerProvider;
    this.mNotificationCreatorProvider = mNotificationCreatorProvider;
    this.mActivityRuntimeStateProvider = mActivityRuntimeStateProvider;
    this.mInstrumentationManagerProvider = mInstrumentationManagerProvider;
    this.mPermissionManagerProvider = mPermissionManagerProvider;
    this.mActivityLauncherProvider = mActivityLauncherProvider;
    this.mPermissionHelperProvider = mPermissionHelperProvider;
    this.mSpanTokensHelperProvider = mSpanTokensHelperProvider;
  }

  /**
   * Static factory with the same parameter list as the constructor, returning the injector typed
   * as the MembersInjector interface. It adds no checks, so a null provider is stored and only
   * fails with a NullPointerException when injectMembers calls get() on it.
   */
  public static MembersInjector<RootActivity> create(Provider<Log> mLogProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<ApiConfigManager> mApiConfigManagerProvider,
      Provider<NotificationCreator> mNotificationCreatorProvider,
      Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
      Provider<InstrumentationManager> mInstrumentationManagerProvider,
      Provider<PermissionManager> mPermissionManagerProvider,
      Provider<ActivityLauncher> mActivityLauncherProvider,
      Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
      Provider<SpanTokensHelper> mSpanTokensHelperProvider) {
    return new RootActivity_MembersInjector(
        mLogProvider,
        mPreferencesEndPointProvider,
        mApiConfigManagerProvider,
        mNotificationCreatorProvider,
        mActivityRuntimeStateProvider,
        mInstrumentationManagerProvider,
        mPermissionManagerProvider,
        mActivityLauncherProvider,
        mPermissionHelperProvider,
        mSpanTokensHelperProvider);
  }

  /**
   * Starts with the log and then sets RootActivity's nine fields, asking each provider once per
   * call. If a get() throws, the fields after it stay unset while the earlier ones keep their new
   * values. Calling this twice on one instance overwrites every field with what the providers
   * return the second time.
   */
  @Override
  public void injectMembers(RootActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, mLogProvider.get());
    injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider.get());
    injectMApiConfigManager(instance, mApiConfigManagerProvider.get());
    injectMNotificationCreator(instance, mNotificationCreatorProvider.get());
    injectMActivityRuntimeState(instance, mActivityRuntimeStateProvider.get());
    injectMInstrumentationManager(instance, mInstrumentationManagerProvider.get());
    injectMPermissionManager(instance, mPermissionManagerProvider.get());
    injectMActivityLauncher(instance, mActivityLauncherProvider.get());
    injectMPermissionHelper(instance, mPermissionHelperProvider.get());
    injectMSpanTokensHelper(instance, mSpanTokensHelperProvider.get());
  }

  /**
   * Writes the field directly rather than through a setter, which works because this class shares
   * RootActivity's package and the field is not private. The annotation names the exact field
   * written. The setters below follow the same pattern with no null check, so a null value is
   * stored as is.
   */
  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.RootActivity.mPreferencesEndPoint")
  public static void injectMPreferencesEndPoint(RootActivity instance,
      PreferencesEndPoint mPreferencesEndPoint) {
    instance.mPreferencesEndPoint = mPreferencesEndPoint;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.RootActivity.mApiConfigManager")
  public static void injectMApiConfigManager(RootActivity instance,
      ApiConfigManager mApiConfigManager) {
    instance.mApiConfigManager = mApiConfigManager;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.RootActivity.mNotificationCreator")
  public static void injectMNotificationCreator(RootActivity instance,
      NotificationCreator mNotificationCreator) {
    instance.mNotificationCreator = mNotificationCreator;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.RootActivity.mActivityRuntimeState")
  public static void injectMActivityRuntimeState(RootActivity instance,
      ActivityRuntimeState mActivityRuntimeState) {
    instance.mActivityRuntimeState = mActivityRuntimeState;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.RootActivity.mInstrumentationManager")
  public static void injectMInstrumentationManager(RootActivity instance,
      InstrumentationManager mInstrumentationManager) {
    instance.mInstrumentationManager = mInstrumentationManager;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.RootActivity.mPermissionManager")
  public static void injectMPermissionManager(RootActivity instance,
      PermissionManager mPermissionManager) {
    instance.mPermissionManager = mPermissionManager;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.RootActivity.mActivityLauncher")
  public static void injectMActivityLauncher(RootActivity instance,
      ActivityLauncher mActivityLauncher) {
    instance.mActivityLauncher = mActivityLauncher;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.RootActivity.mPermissionHelper")
  public static void injectMPermissionHelper(RootActivity instance,
      MarshmallowPermissionHelper mPermissionHelper) {
    instance.mPermissionHelper = mPermissionHelper;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.RootActivity.mSpanTokensHelper")
  public static void injectMSpanTokensHelper(RootActivity instance,
      SpanTokensHelper mSpanTokensHelper) {
    instance.mSpanTokensHelper = mSpanTokensHelper;
  }
}

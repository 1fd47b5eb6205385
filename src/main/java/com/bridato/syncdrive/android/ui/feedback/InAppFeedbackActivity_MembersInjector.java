/*
 * Fills the thirteen injected fields of an InAppFeedbackActivity from thirteen providers. Eleven
 * values are written through the static setters of ActivityTracer_MembersInjector,
 * RootActivity_MembersInjector and BaseActivity_MembersInjector. The two static methods in this
 * class set mPreferencesEndPoint and mTextUtils on InAppFeedbackActivity itself. injectMembers
 * asks each provider once, calling the other injectors' setters first and this class's own setters
 * last. Two providers share the PreferencesEndPoint type, one for the field reached through
 * RootActivity_MembersInjector and one for this activity's own field.
 */
package com.bridato.syncdrive.android.ui.feedback;

import com.bridato.syncdrive.android.model.android.os.TextUtils;
import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.gui.activities.ActivityRuntimeState;
import com.bridato.syncdrive.android.ui.gui.activities.ActivityTracer_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.BaseActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.RootActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class InAppFeedbackActivity_MembersInjector implements MembersInjector<InAppFeedbackActivity> {
  private final Provider<Log> mLogProvider;

  /**
   * Feeds the PreferencesEndPoint field reached through RootActivity_MembersInjector. The two
   * PreferencesEndPoint providers are asked separately, so the two fields hold the same object
   * only if their bindings make it so.
   */
  private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

  private final Provider<ApiConfigManager> mApiConfigManagerProvider;

  private final Provider<NotificationCreator> mNotificationCreatorProvider;

  private final Provider<ActivityRuntimeState> mActivityRuntimeStateProvider;

  private final Provider<InstrumentationManager> mInstrumentationManagerProvider;

  private final Provider<PermissionManager> mPermissionManagerProvider;

  private final Provider<ActivityLauncher> mActivityLauncherProvider;

  private final Provider<MarshmallowPermissionHelper> mPermissionHelperProvider;

  private final Provider<SpanTokensHelper> mSpanTokensHelperProvider;

  private final Provider<WarningFactory> mWarningFactoryProvider;

  /**
   * Second PreferencesEndPoint source, read next to last in injectMembers for the field named in
   * this class's own injectMPreferencesEndPoint.
   */
  private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider2;

  private final Provider<TextUtils> mTextUtilsProvider;

  /**
   * Parameter order must match create and the call inside it, position by position. Because
   * positions 2 and 12 share the PreferencesEndPoint type, swapping them still compiles but wires
   * each provider to the other field.
   */
  public InAppFeedbackActivity_MembersInjector(
      Provider<Log> mLogProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<ApiConfigManager> mApiConfigManagerProvider,
      Provider<NotificationCreator> mNotificationCreatorProvider,
      Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
      Provider<InstrumentationManager> mInstrumentationManagerProvider,
      Provider<PermissionManager> mPermissionManagerProvider,
      Provider<ActivityLauncher> mActivityLauncherProvider,
      Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
      Provider<SpanTokensHelper> mSpanTokensHelperProvider,
      Provider<WarningFactory> mWarningFactoryProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider2,
      Provider<TextUtils> mTextUtilsProvider) {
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
    this.mWarningFactoryProvider = mWarningFactoryProvider;
    this.mPreferencesEndPointProvider2 = mPreferencesEndPointProvider2;
    this.mTextUtilsProvider = mTextUtilsProvider;
  }

  public static MembersInjector<InAppFeedbackActivity> create(
      Provider<Log> mLogProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<ApiConfigManager> mApiConfigManagerProvider,
      Provider<NotificationCreator> mNotificationCreatorProvider,
      Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
      Provider<InstrumentationManager> mInstrumentationManagerProvider,
      Provider<PermissionManager> mPermissionManagerProvider,
      Provider<ActivityLauncher> mActivityLauncherProvider,
      Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
      Provider<SpanTokensHelper> mSpanTokensHelperProvider,
      Provider<WarningFactory> mWarningFactoryProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider2,
      Provider<TextUtils> mTextUtilsProvider) {
    return new InAppFeedbackActivity_MembersInjector(
        mLogProvider,
        mPreferencesEndPointProvider,
        mApiConfigManagerProvider,
        mNotificationCreatorProvider,
        mActivityRuntimeStateProvider,
        mInstrumentationManagerProvider,
        mPermissionManagerProvider,
        mActivityLauncherProvider,
        mPermissionHelperProvider,
        mSpanTokensHelperProvider,
        mWarningFactoryProvider,
        mPreferencesEndPointProvider2,
        mTextUtilsProvider);
  }

  @Override
  public void injectMembers(InAppFeedbackActivity instance) {
    // The first eleven calls use other injectors' setters, then this class's two setters run. Each
    // get() runs right before its own assignment. If mPermissionManagerProvider.get() throws, for
    // example, the six fields before it are set and the last seven, PermissionManager included,
    // are not.
    ActivityTracer_MembersInjector.injectMLog(instance, mLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, mApiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, mNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, mActivityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, mInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, mPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, mActivityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, mPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, mSpanTokensHelperProvider.get());
    BaseActivity_MembersInjector.injectMWarningFactory(instance, mWarningFactoryProvider.get());
    // This calls the setter in this class, not RootActivity_MembersInjector's method of the same
    // name, so the second provider's value lands in InAppFeedbackActivity.mPreferencesEndPoint.
    injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider2.get());
    injectMTextUtils(instance, mTextUtilsProvider.get());
  }

  /**
   * Static, so other code can set this one field with a value it already has. It assigns directly
   * from the same package, which requires the field not to be private.
   */
  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity.mPreferencesEndPoint")
  public static void injectMPreferencesEndPoint(InAppFeedbackActivity instance,
      PreferencesEndPoint mPreferencesEndPoint) {
    instance.mPreferencesEndPoint = mPreferencesEndPoint;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity.mTextUtils")
  public static void injectMTextUtils(InAppFeedbackActivity instance, TextUtils mTextUtils) {
    // TextUtils here is the model.android.os type imported above, not android.text.TextUtils.
    instance.mTextUtils = mTextUtils;
  }
}

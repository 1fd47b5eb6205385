/*
 * Fills all thirteen dependency fields of a SetDefaultMessagingAppQuestionActivity from providers
 * stored at construction. injectMembers calls get() on each provider once. It writes each value
 * through the static setter belonging to the injector of the class that declares the field. That
 * means ActivityTracer_MembersInjector for the log, RootActivity_MembersInjector for nine fields,
 * and BaseActivity_MembersInjector for the warning factory. The two setters here handle the
 * activity's own fields. Only those two fields are assigned by code in this class, so the
 * inherited fields are set exactly as RootActivity_MembersInjector sets them.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * The only state is the thirteen final providers, so one injector can serve every instance of the
 * activity.
 */
public final class SetDefaultMessagingAppQuestionActivity_MembersInjector implements MembersInjector<SetDefaultMessagingAppQuestionActivity> {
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
   * Feeds a field that RootActivity_MembersInjector does not set; it is written through
   * BaseActivity_MembersInjector instead.
   */
  private final Provider<WarningFactory> mWarningFactoryProvider;

  private final Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider;

  private final Provider<DialogFactory> mDialogFactoryProvider;

  /**
   * Takes the ten providers RootActivity_MembersInjector takes, in the same order, followed by the
   * three for the remaining fields. No provider is called here, so constructing the injector
   * creates no dependency.
   */
  public SetDefaultMessagingAppQuestionActivity_MembersInjector(Provider<Log> mLogProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<ApiConfigManager> mApiConfigManagerProvider,
      Provider<NotificationCreator> mNotificationCreatorProvider,
      Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
      Provider<InstrumentationManager> mInstrumentationManagerProvider,
      Provider<PermissionManager> mPermissionManagerProvider,
      Provider<ActivityLauncher> mActivityLauncherProvider,
      Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
      Provider<SpanTokensHelper> mSpanTokensHelperProvider, Provider<WarningFactory> mWarningFactoryProvider,
      Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider,
      Provider<DialogFactory> mDialogFactoryProvider) {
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
    this.mDefaultMessagingAppUtilsProvider = mDefaultMessagingAppUtilsProvider;
    this.mDialogFactoryProvider = mDialogFactoryProvider;
  }

  /**
   * Has the same parameters as the constructor and adds no checks. A null provider is accepted
   * here and only fails with a NullPointerException when injectMembers calls get() on it.
   */
  public static MembersInjector<SetDefaultMessagingAppQuestionActivity> create(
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
      Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider,
      Provider<DialogFactory> mDialogFactoryProvider) {
    return new SetDefaultMessagingAppQuestionActivity_MembersInjector(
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
        mDefaultMessagingAppUtilsProvider,
        mDialogFactoryProvider);
  }

  /**
   * Parent-level fields are written before the activity's own fields. The nine RootActivity fields
   * go through RootActivity_MembersInjector's public static setters, so both injectors assign them
   * the same way. If any get() throws, every field after it in this order remains unset.
   */
  @Override
  public void injectMembers(SetDefaultMessagingAppQuestionActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, mLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(
        instance, mPreferencesEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, mApiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(
        instance, mNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(
        instance, mActivityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(
        instance, mInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(
        instance, mPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, mActivityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, mPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, mSpanTokensHelperProvider.get());
    // The warning factory is written by BaseActivity_MembersInjector rather than by this class or
    // RootActivity_MembersInjector.
    BaseActivity_MembersInjector.injectMWarningFactory(instance, mWarningFactoryProvider.get());
    injectMDefaultMessagingAppUtils(instance, mDefaultMessagingAppUtilsProvider.get());
    injectMDialogFactory(instance, mDialogFactoryProvider.get());
  }

  /**
   * Assigns the protected field directly, which this class can do because it is in the same
   * package. The activity uses this value in its positive-button handler on Android 9 and below.
   */
  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity.mDefaultMessagingAppUtils")
  public static void injectMDefaultMessagingAppUtils(
      SetDefaultMessagingAppQuestionActivity instance,
      DefaultMessagingAppUtils mDefaultMessagingAppUtils) {
    instance.mDefaultMessagingAppUtils = mDefaultMessagingAppUtils;
  }

  /**
   * mDialogFactory has no access modifier, so only classes in this package, like this one, can set
   * it. The activity needs it before building the question dialog in onCreate and the retry
   * dialog.
   */
  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity.mDialogFactory")
  public static void injectMDialogFactory(SetDefaultMessagingAppQuestionActivity instance,
      DialogFactory mDialogFactory) {
    instance.mDialogFactory = mDialogFactory;
  }
}

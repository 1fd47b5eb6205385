/*
 * Fills the injectable fields of a BaseActivity from eleven providers given at construction.
 * injectMembers calls get() on each provider once, in declaration order, and hands each value to a
 * static setter. mLog goes through ActivityTracer_MembersInjector, nine fields go through
 * RootActivity_MembersInjector, and mWarningFactory, the one field BaseActivity declares, goes
 * through injectMWarningFactory last. The first ten providers and setter calls match those of
 * AbstractTransferSummaryActivity_MembersInjector, so a change to one of those shared fields needs
 * the same change in both injectors.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

/**
 * Keeps nothing but the providers, so one injector serves any number of BaseActivity instances and
 * every injection draws new values from them.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
    private final javax.inject.Provider<com.minonia.util.Log> mLogProvider;

    private final javax.inject.Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

    private final javax.inject.Provider<ApiConfigManager> mApiConfigManagerProvider;

    private final javax.inject.Provider<NotificationCreator> mNotificationCreatorProvider;

    /**
     * Feeds the ActivityRuntimeState setter of RootActivity_MembersInjector;
     * ActivityRuntimeState_Factory builds such objects, each from one Log.
     */
    private final javax.inject.Provider<ActivityRuntimeState> mActivityRuntimeStateProvider;

    private final javax.inject.Provider<InstrumentationManager> mInstrumentationManagerProvider;

    private final javax.inject.Provider<PermissionManager> mPermissionManagerProvider;

    private final javax.inject.Provider<ActivityLauncher> mActivityLauncherProvider;

    private final javax.inject.Provider<MarshmallowPermissionHelper> mPermissionHelperProvider;

    private final javax.inject.Provider<SpanTokensHelper> mSpanTokensHelperProvider;

    /**
     * The only provider not shared with AbstractTransferSummaryActivity_MembersInjector; it feeds
     * the field that BaseActivity declares itself.
     */
    private final javax.inject.Provider<WarningFactory> mWarningFactoryProvider;

    /**
     * Stores the eleven providers without calling or null-checking them, so a null provider shows
     * up only as a NullPointerException from injectMembers. Each parameter has its own Provider
     * type argument, so a swapped argument is rejected as a type mismatch.
     */
    public BaseActivity_MembersInjector(
            javax.inject.Provider<com.minonia.util.Log> mLogProvider,
            javax.inject.Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            javax.inject.Provider<ApiConfigManager> mApiConfigManagerProvider,
            javax.inject.Provider<NotificationCreator> mNotificationCreatorProvider,
            javax.inject.Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
            javax.inject.Provider<InstrumentationManager> mInstrumentationManagerProvider,
            javax.inject.Provider<PermissionManager> mPermissionManagerProvider,
            javax.inject.Provider<ActivityLauncher> mActivityLauncherProvider,
            javax.inject.Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
            javax.inject.Provider<SpanTokensHelper> mSpanTokensHelperProvider,
            javax.inject.Provider<WarningFactory> mWarningFactoryProvider) {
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
    }

    /**
     * Forwards to the constructor in the same order and returns a new injector on each call, typed
     * as MembersInjector<BaseActivity>.
     */
    public static MembersInjector<BaseActivity> create(
            javax.inject.Provider<com.minonia.util.Log> mLogProvider,
            javax.inject.Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            javax.inject.Provider<ApiConfigManager> mApiConfigManagerProvider,
            javax.inject.Provider<NotificationCreator> mNotificationCreatorProvider,
            javax.inject.Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
            javax.inject.Provider<InstrumentationManager> mInstrumentationManagerProvider,
            javax.inject.Provider<PermissionManager> mPermissionManagerProvider,
            javax.inject.Provider<ActivityLauncher> mActivityLauncherProvider,
            javax.inject.Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
            javax.inject.Provider<SpanTokensHelper> mSpanTokensHelperProvider,
            javax.inject.Provider<WarningFactory> mWarningFactoryProvider) {
        return new BaseActivity_MembersInjector(mLogProvider, mPreferencesEndPointProvider,
                mApiConfigManagerProvider, mNotificationCreatorProvider,
                mActivityRuntimeStateProvider, mInstrumentationManagerProvider,
                mPermissionManagerProvider, mActivityLauncherProvider, mPermissionHelperProvider,
                mSpanTokensHelperProvider, mWarningFactoryProvider);
    }

    /**
     * The setters run one after another with no rollback: if a provider's get() throws, earlier
     * fields stay set and later ones stay unset. With a null instance, mLogProvider.get() still
     * runs, and the first setter then throws NullPointerException when it assigns instance.mLog.
     */
    @Override
    public void injectMembers(BaseActivity instance) {
        // Compiles only because BaseActivity is assignable to ActivityTracer, the parameter type
        // of injectMLog.
        com.bridato.syncdrive.android.ui.gui.activities.ActivityTracer_MembersInjector.injectMLog(
                instance, mLogProvider.get());
        RootActivity_MembersInjector.injectMPreferencesEndPoint(
                instance, mPreferencesEndPointProvider.get());
        RootActivity_MembersInjector.injectMApiConfigManager(
                instance, mApiConfigManagerProvider.get());
        RootActivity_MembersInjector.injectMNotificationCreator(
                instance, mNotificationCreatorProvider.get());
        RootActivity_MembersInjector.injectMActivityRuntimeState(
                instance, mActivityRuntimeStateProvider.get());
        RootActivity_MembersInjector.injectMInstrumentationManager(
                instance, mInstrumentationManagerProvider.get());
        RootActivity_MembersInjector.injectMPermissionManager(
                instance, mPermissionManagerProvider.get());
        RootActivity_MembersInjector.injectMActivityLauncher(instance, mActivityLauncherProvider.get());
        RootActivity_MembersInjector.injectMPermissionHelper(
                instance, mPermissionHelperProvider.get());
        RootActivity_MembersInjector.injectMSpanTokensHelper(
                instance, mSpanTokensHelperProvider.get());
        // Runs last, so mWarningFactory is set only after the ten shared fields; unlike
        // AbstractTransferSummaryActivity_MembersInjector, this injector calls no
        // ContentTransferBaseActivity setters.
        injectMWarningFactory(instance, mWarningFactoryProvider.get());
    }

    /**
     * The annotation string names the field written below and must match
     * BaseActivity.mWarningFactory if that field is renamed.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.BaseActivity.mWarningFactory")
    public static void injectMWarningFactory(BaseActivity instance, WarningFactory mWarningFactory) {
        // A direct assignment, so mWarningFactory must be visible from this package; called on its
        // own, the setter sets this one field without touching any provider.
        instance.mWarningFactory = mWarningFactory;
    }
}

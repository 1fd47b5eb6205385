/*
 * Fills five fields of an InAppFeedbackCommentsFragment: preferences, data-collection wrapper,
 * instrumentation manager, uncaught-exception helper and log. Each setter's annotation names a
 * field of InAppFeedbackCommentsFragment, and no other class's injector is called. injectMembers
 * asks each provider once and hands the value to the matching static setter, which assigns the
 * field directly.
 */
package com.bridato.syncdrive.android.ui.feedback;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class InAppFeedbackCommentsFragment_MembersInjector implements MembersInjector<InAppFeedbackCommentsFragment> {
  /**
   * The provider fields follow the constructor parameters in order. Nothing is fetched from them
   * until injectMembers runs, so constructing this injector never touches the bindings.
   */
  private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

  private final Provider<DataCollectionWrapper> mDataCollectionWrapperProvider;

  private final Provider<InstrumentationManager> mInstrumentationManagerProvider;

  private final Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider;

  private final Provider<Log> mLogProvider;

  /**
   * Null providers are accepted here and fail only at their get() call during injection, after the
   * fields before them have been set.
   */
  public InAppFeedbackCommentsFragment_MembersInjector(
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
      Provider<InstrumentationManager> mInstrumentationManagerProvider,
      Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider,
      Provider<Log> mLogProvider) {
    this.mPreferencesEndPointProvider = mPreferencesEndPointProvider;
    this.mDataCollectionWrapperProvider = mDataCollectionWrapperProvider;
    this.mInstrumentationManagerProvider = mInstrumentationManagerProvider;
    this.mUncaughtExceptionHelperProvider = mUncaughtExceptionHelperProvider;
    this.mLogProvider = mLogProvider;
  }

  public static MembersInjector<InAppFeedbackCommentsFragment> create(
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
      Provider<InstrumentationManager> mInstrumentationManagerProvider,
      Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider,
      Provider<Log> mLogProvider) {
    return new InAppFeedbackCommentsFragment_MembersInjector(
        mPreferencesEndPointProvider,
        mDataCollectionWrapperProvider,
        mInstrumentationManagerProvider,
        mUncaughtExceptionHelperProvider,
        mLogProvider);
  }

  @Override
  public void injectMembers(InAppFeedbackCommentsFragment instance) {
    // Unlike SyncDrive's injector, this one sets mLog last. A throw from
    // mUncaughtExceptionHelperProvider.get(), for example, leaves that field and mLog unset while
    // the first three are already assigned.
    injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider.get());
    injectMDataCollectionWrapper(instance, mDataCollectionWrapperProvider.get());
    injectMInstrumentationManager(instance, mInstrumentationManagerProvider.get());
    injectMUncaughtExceptionHelper(instance, mUncaughtExceptionHelperProvider.get());
    injectMLog(instance, mLogProvider.get());
  }

  /**
   * Each static setter can be called alone with a value the caller already has and overwrites the
   * field. The annotation gives the field's fully qualified name.
   */
  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment.mPreferencesEndPoint")
  public static void injectMPreferencesEndPoint(InAppFeedbackCommentsFragment instance,
      PreferencesEndPoint mPreferencesEndPoint) {
    instance.mPreferencesEndPoint = mPreferencesEndPoint;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment.mDataCollectionWrapper")
  public static void injectMDataCollectionWrapper(InAppFeedbackCommentsFragment instance,
      DataCollectionWrapper mDataCollectionWrapper) {
    instance.mDataCollectionWrapper = mDataCollectionWrapper;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment.mInstrumentationManager")
  public static void injectMInstrumentationManager(InAppFeedbackCommentsFragment instance,
      InstrumentationManager mInstrumentationManager) {
    instance.mInstrumentationManager = mInstrumentationManager;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment.mUncaughtExceptionHelper")
  public static void injectMUncaughtExceptionHelper(InAppFeedbackCommentsFragment instance,
      UncaughtExceptionHelper mUncaughtExceptionHelper) {
    instance.mUncaughtExceptionHelper = mUncaughtExceptionHelper;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment.mLog")
  public static void injectMLog(InAppFeedbackCommentsFragment instance, Log mLog) {
    instance.mLog = mLog;
  }
}

/*
 * Dagger field injector for InAppFeedbackQuestionFragment. It holds one Provider for each of the
 * fragment's five injected fields. injectMembers asks each provider for a value at call time and
 * writes it into the matching field through the static inject helpers. The direct writes work
 * because this class shares the fragment's package and the fields are protected. The static
 * helpers also let other generated code set a single field without building an injector.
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

public final class InAppFeedbackQuestionFragment_MembersInjector
        implements MembersInjector<InAppFeedbackQuestionFragment> {
    /**
     * Providers, not values, are kept, so every injectMembers call fetches again; whether that
     * returns the same instance depends on the provider's binding scope.
     */
    private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider;
    private final Provider<DataCollectionWrapper> mDataCollectionWrapperProvider;
    private final Provider<InstrumentationManager> mInstrumentationManagerProvider;
    private final Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider;
    private final Provider<Log> mLogProvider;

    /**
     * Only stores the providers; nothing is fetched until injectMembers runs.
     */
    public InAppFeedbackQuestionFragment_MembersInjector(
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

    /**
     * Static factory that builds the same injector as the constructor, with the providers in the
     * same order.
     */
    public static MembersInjector<InAppFeedbackQuestionFragment> create(
            Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
            Provider<InstrumentationManager> mInstrumentationManagerProvider,
            Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider,
            Provider<Log> mLogProvider) {
        return new InAppFeedbackQuestionFragment_MembersInjector(
                mPreferencesEndPointProvider,
                mDataCollectionWrapperProvider,
                mInstrumentationManagerProvider,
                mUncaughtExceptionHelperProvider,
                mLogProvider);
    }

    @Override
    public void injectMembers(InAppFeedbackQuestionFragment instance) {
        // Each provider's get is called once per injection, in field order: preferences, data
        // collection, instrumentation, exception helper, then log.
        injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider.get());
        injectMDataCollectionWrapper(instance, mDataCollectionWrapperProvider.get());
        injectMInstrumentationManager(instance, mInstrumentationManagerProvider.get());
        injectMUncaughtExceptionHelper(instance, mUncaughtExceptionHelperProvider.get());
        injectMLog(instance, mLogProvider.get());
    }

    /**
     * The annotation names the fully qualified field that this helper writes.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment.mPreferencesEndPoint")
    public static void injectMPreferencesEndPoint(InAppFeedbackQuestionFragment fragment, PreferencesEndPoint value) {
        // Plain assignment that overwrites whatever value the field held before.
        fragment.mPreferencesEndPoint = value;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment.mDataCollectionWrapper")
    public static void injectMDataCollectionWrapper(InAppFeedbackQuestionFragment fragment, DataCollectionWrapper value) {
        fragment.mDataCollectionWrapper = value;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment.mInstrumentationManager")
    public static void injectMInstrumentationManager(InAppFeedbackQuestionFragment fragment, InstrumentationManager value) {
        fragment.mInstrumentationManager = value;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment.mUncaughtExceptionHelper")
    public static void injectMUncaughtExceptionHelper(InAppFeedbackQuestionFragment fragment, UncaughtExceptionHelper value) {
        fragment.mUncaughtExceptionHelper = value;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment.mLog")
    public static void injectMLog(InAppFeedbackQuestionFragment fragment, Log value) {
        fragment.mLog = value;
    }
}

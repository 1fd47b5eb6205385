/*
 * Builds MarshmallowPermissionHelper instances for Dagger. get() calls the no-argument constructor
 * through newInstance, then sets the five injected fields with the static methods of
 * MarshmallowPermissionHelper_MembersInjector. The providers are stored at construction and
 * queried only inside get(), so each dependency is fetched once for each instance built.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.content.Context;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarshmallowPermissionHelper_Factory implements Factory<MarshmallowPermissionHelper> {
    /**
     * One provider per injected field of the helper, in the same order the helper declares them.
     */
    private final Provider<SyncDrive> mSyncDriveProvider;

    private final Provider<Context> mContextProvider;

    private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

    private final Provider<DataCollectionWrapper> mDataCollectionWrapperProvider;

    private final Provider<ApiConfigManager> mConfigManagerProvider;

    public MarshmallowPermissionHelper_Factory(Provider<SyncDrive> mSyncDriveProvider,
            Provider<Context> mContextProvider, Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
            Provider<ApiConfigManager> mConfigManagerProvider) {
        this.mSyncDriveProvider = mSyncDriveProvider;
        this.mContextProvider = mContextProvider;
        this.mPreferencesEndPointProvider = mPreferencesEndPointProvider;
        this.mDataCollectionWrapperProvider = mDataCollectionWrapperProvider;
        this.mConfigManagerProvider = mConfigManagerProvider;
    }

    @Override
    public MarshmallowPermissionHelper get() {
        // The constructor only creates the empty deny map, so every injected field stays null
        // until the calls below.
        MarshmallowPermissionHelper instance = newInstance();
        // None of these setters read other fields, so the order in which they run creates no
        // dependency between them.
        MarshmallowPermissionHelper_MembersInjector.injectMSyncDrive(instance, mSyncDriveProvider.get());
        MarshmallowPermissionHelper_MembersInjector.injectMContext(instance, mContextProvider.get());
        MarshmallowPermissionHelper_MembersInjector
                .injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider.get());
        MarshmallowPermissionHelper_MembersInjector.injectMDataCollectionWrapper(instance,
                mDataCollectionWrapperProvider.get());
        MarshmallowPermissionHelper_MembersInjector.injectMConfigManager(instance, mConfigManagerProvider.get());
        // Each call returns a new object; this method keeps no cached instance.
        return instance;
    }

    public static MarshmallowPermissionHelper_Factory create(Provider<SyncDrive> mSyncDriveProvider,
            Provider<Context> mContextProvider, Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
            Provider<ApiConfigManager> mConfigManagerProvider) {
        // Only stores the providers; nothing is fetched until get() is called.
        return new MarshmallowPermissionHelper_Factory(mSyncDriveProvider, mContextProvider, mPreferencesEndPointProvider,
                mDataCollectionWrapperProvider, mConfigManagerProvider);
    }

    public static MarshmallowPermissionHelper newInstance() {
        // Reaches the package-private constructor from the same package without setting any
        // injected field.
        return new MarshmallowPermissionHelper();
    }
}

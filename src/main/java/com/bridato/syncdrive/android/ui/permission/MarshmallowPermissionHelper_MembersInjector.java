/*
 * Fills the five injected fields of an existing MarshmallowPermissionHelper from stored Providers.
 * injectMembers pulls one value from each provider and passes it to the matching static setter.
 * MarshmallowPermissionHelper_Factory.get() calls the same setters directly, so both paths assign
 * the fields in the same way. Each setter writes a package-private field, which requires this
 * class to be in the helper's package.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.content.Context;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MarshmallowPermissionHelper_MembersInjector implements MembersInjector<MarshmallowPermissionHelper> {
    /**
     * The providers are kept and queried on each injectMembers call, not once at construction.
     */
    private final Provider<SyncDrive> mSyncDriveProvider;

    private final Provider<Context> mContextProvider;

    private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

    private final Provider<DataCollectionWrapper> mDataCollectionWrapperProvider;

    private final Provider<ApiConfigManager> mConfigManagerProvider;

    public MarshmallowPermissionHelper_MembersInjector(Provider<SyncDrive> mSyncDriveProvider,
            Provider<Context> mContextProvider, Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
            Provider<ApiConfigManager> mConfigManagerProvider) {
        // Only stores references; no provider is called here.
        this.mSyncDriveProvider = mSyncDriveProvider;
        this.mContextProvider = mContextProvider;
        this.mPreferencesEndPointProvider = mPreferencesEndPointProvider;
        this.mDataCollectionWrapperProvider = mDataCollectionWrapperProvider;
        this.mConfigManagerProvider = mConfigManagerProvider;
    }

    public static MembersInjector<MarshmallowPermissionHelper> create(Provider<SyncDrive> mSyncDriveProvider,
            Provider<Context> mContextProvider, Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
            Provider<ApiConfigManager> mConfigManagerProvider) {
        // Same as calling the constructor, but returns the object typed as the MembersInjector
        // interface.
        return new MarshmallowPermissionHelper_MembersInjector(mSyncDriveProvider, mContextProvider,
                mPreferencesEndPointProvider, mDataCollectionWrapperProvider, mConfigManagerProvider);
    }

    @Override
    public void injectMembers(MarshmallowPermissionHelper instance) {
        // Each get() runs just before its setter, so if a provider throws, the fields before it
        // are set and the later ones are untouched.
        injectMSyncDrive(instance, mSyncDriveProvider.get());
        injectMContext(instance, mContextProvider.get());
        injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider.get());
        injectMDataCollectionWrapper(instance, mDataCollectionWrapperProvider.get());
        injectMConfigManager(instance, mConfigManagerProvider.get());
    }

    /**
     * The annotation records the full name of the field this setter targets. The body is a plain
     * assignment with no null check.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper.mSyncDrive")
    public static void injectMSyncDrive(MarshmallowPermissionHelper instance, SyncDrive mSyncDrive) {
        instance.mSyncDrive = mSyncDrive;
    }

    /**
     * Overwrites any context already on the instance.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper.mContext")
    public static void injectMContext(MarshmallowPermissionHelper instance, Context mContext) {
        instance.mContext = mContext;
    }

    /**
     * Direct field write that the factory can use without creating an injector object.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper.mPreferencesEndPoint")
    public static void injectMPreferencesEndPoint(MarshmallowPermissionHelper instance,
            PreferencesEndPoint mPreferencesEndPoint) {
        instance.mPreferencesEndPoint = mPreferencesEndPoint;
    }

    /**
     * Writes the wrapper that reRunDataCollection later reads the local account from.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper.mDataCollectionWrapper")
    public static void injectMDataCollectionWrapper(MarshmallowPermissionHelper instance,
            DataCollectionWrapper mDataCollectionWrapper) {
        instance.mDataCollectionWrapper = mDataCollectionWrapper;
    }

    /**
     * Direct write of the configuration manager field, following the same pattern as the other
     * setters.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper.mConfigManager")
    public static void injectMConfigManager(MarshmallowPermissionHelper instance,
            ApiConfigManager mConfigManager) {
        instance.mConfigManager = mConfigManager;
    }
}

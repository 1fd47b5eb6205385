/*
 * Application class that records itself in a static field when constructed, lazily creates a
 * single SyncDrive, and builds the Dagger component from a SyncDriveModule holding both; injection
 * requests are passed on to SyncDrive. Static fields hold process-wide state that onCreate resets.
 */
package com.bridato.syncdrive.android.ui.application;

import android.hardware.usb.UsbDevice;

import androidx.multidex.MultiDexApplication;

import com.bridato.syncdrive.android.model.application.InjectedApplication;

import com.minonia.p2p.containers.FileShareContent;

public class SyncDriveApplication extends MultiDexApplication implements InjectedApplication {

    protected SyncDriveInterface sdcComponent;

    private SyncDrive mSyncDrive;

    private static SyncDriveApplication sInstance;

    /**
     * The USB device the app was started for, if any.
     */
    public static UsbDevice otgDevice;

    public static String savedActivity;

    public static FileShareContent fileShareContent;

    public static void setSavedActivity(String value){
        savedActivity = value;
    }

    public static String getSavedActivity(){
        return savedActivity;
    }

    /**
     * returns true if the App is used for FileShare
     */
    public static boolean isFSshareMode(){
        // Null content counts as not being in file-share mode.
        if(fileShareContent != null){
            if(fileShareContent.isFileShareMode()){
                return true;
            }
        }
        return false;
    }

    public static FileShareContent getFileShareContent() {
        return fileShareContent;
    }

    public static void setFileShareContent(FileShareContent sFileShareContent) {
        fileShareContent = sFileShareContent;
    }

    public SyncDriveApplication() {
        super();
        // Set in the constructor, so get() returns the instance even before onCreate has built the
        // component.
        sInstance = this;
    }

    public static SyncDriveApplication get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sdcComponent = DaggerSyncDriveInterface.builder()
                .syncDriveModule(new SyncDriveModule(sInstance, getSyncDrive()))
                .build();
        // Runs after the component is built, so the component already exists during
        // SyncDrive.onCreate.
        getSyncDrive().onCreate(this);
        savedActivity = "";
        fileShareContent = null;
    }

    @Override
    public void inject(Object object) {
        getSyncDrive().inject(object);
    }

    public SyncDriveInterface getSDComponent() {
        return sdcComponent;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        getSyncDrive().onTerminate();
    }

    public SyncDrive getSyncDrive() {
        // Created on the first call, which comes from onCreate while building the module, and
        // reused after, so the module and the application share one SyncDrive.
        if (mSyncDrive == null) {
            mSyncDrive = new SyncDrive();
        }
        return mSyncDrive;
    }
}

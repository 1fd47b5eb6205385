package com.bridato.syncdrive.android.ui.application;

import androidx.multidex.MultiDexApplication;

import com.minonia.p2p.containers.FileShareContent;

public class SyncDriveApplication extends MultiDexApplication {

    protected SyncDriveInterface sdcComponent;

    private SyncDrive mSyncDrive;

    private static SyncDriveApplication sInstance;

    private static String savedActivity;

    private static FileShareContent fileShareContent;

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
        getSyncDrive().onCreate(this);
        savedActivity = "";
        fileShareContent = null;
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
        if (mSyncDrive == null) {
            mSyncDrive = new SyncDrive();
        }
        return mSyncDrive;
    }
}

/*
 * Dagger module that supplies the component with Android services taken from the application, the
 * SyncDrive object under three interface types, and the storage, network, permission and logging
 * objects built from them. Several providers build their dependencies by calling sibling provider
 * methods directly; such calls run the method body again instead of going through the component,
 * so the object built that way is separate from the @Singleton instance Dagger hands to injected
 * fields. Only provideLog, through its static cache, and providers returning held fields give the
 * same object both ways.
 */
package com.bridato.syncdrive.android.ui.application;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bridato.syncdrive.android.model.android.os.TextUtils;
import com.bridato.syncdrive.android.model.application.ErrorListener;
import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidator;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidatorImpl;
import com.bridato.syncdrive.android.model.permission.ActivityCompat;
import com.bridato.syncdrive.android.model.permission.ContextCompat;
import com.bridato.syncdrive.android.model.permission.HandlerFactory;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.permission.PermissionRequestFactory;
import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.bridato.syncdrive.android.model.util.ToastFactoryImpl;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.dc.DataCollectionWrapperImpl;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.storage.DataStorage;
import com.minonia.storage.HandsetStorageHandler;
import com.minonia.storage.Storage;
import com.minonia.storage.factory.CustomFileInputStreamFactory;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.factory.FileInputStreamFactory;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.factory.StatFsFactory;
import com.minonia.storage.factory.impl.CustomFileInputStreamFactoryImpl;
import com.minonia.storage.factory.impl.FileFactoryImpl;
import com.minonia.storage.factory.impl.FileInputStreamFactoryImpl;
import com.minonia.storage.factory.impl.FileOutputStreamFactoryImpl;
import com.minonia.storage.factory.impl.StatFsFactoryImpl;
import com.minonia.storage.io.StreamInputCollection;
import com.minonia.storage.io.StreamOutputCollection;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.storage.preferences.PreferencesEndPointImpl;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class SyncDriveModule {

    private final SyncDrive mSyncDrive;
    private final SyncDriveApplication mApplication;
    /**
     * Static, so one Log serves every module instance in the process and every direct or injected
     * request.
     */
    private static Log lg;

    public SyncDriveModule(SyncDriveApplication application, SyncDrive syncDrive) {
        mApplication = application;
        mSyncDrive = syncDrive;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        // The application context lives as long as the process, so singletons that hold it keep no
        // Activity alive.
        return mApplication;
    }

    @Provides
    @Singleton
    public AssetManager provideAssetManager() {
        return mApplication.getAssets();
    }

    @Provides
    @Singleton
    public SyncDrive provideSyncDrive() {
        return mSyncDrive;
    }

    /**
     * The same SyncDrive is also bound as ErrorListener and NotificationCreator, so SyncDrive must
     * implement both interfaces for this to compile.
     */
    @Provides
    @Singleton
    public ErrorListener provideErrorListener() {
        return mSyncDrive;
    }

    @Provides
    @Singleton
    public NotificationCreator provideNotificationCreator() {
        return mSyncDrive;
    }

    @Provides
    @Singleton
    public Resources provideResources() {
        return mApplication.getResources();
    }

    @Provides
    @Singleton
    public PackageManager providePackageManager() {
        return mApplication.getPackageManager();
    }

    @Provides
    @Singleton
    public Environment provideEnvironment() {
        // Environment, TextUtils and the factories below are plain new objects; their singleton
        // scope comes only from the component.
        return new Environment();
    }

    @Provides
    @Singleton
    public TextUtils provideTextUtils() {
        return new TextUtils();
    }

    @Provides
    @Singleton
    public ConnectivityManager provideConnectivityManager() {
        // getSystemService returns Object, so each of these providers casts to the type that
        // matches the requested service name.
        return (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    public TelephonyManager provideTelephonyManager() {
        return (TelephonyManager) mApplication.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Provides
    @Singleton
    public WifiManager provideWifiManager() {
        return (WifiManager) mApplication.getSystemService(Context.WIFI_SERVICE);
    }

    @Provides
    @Singleton
    public NotificationManager provideNotificationManager() {
        return (NotificationManager) mApplication
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    @Singleton
    public ContentResolver provideContentResolver() {
        return mApplication.getContentResolver();
    }

    @Provides
    @Singleton
    public Log provideLog() {
        if (lg == null) {
            lg = new LogImpl();
            // Tests the FLAG_DEBUGGABLE bit: a debuggable build gives a nonzero AND and turns
            // logcat output on, while a build without the flag gives 0 and leaves it off.
            boolean isDebuggable =  ( 0 != ( mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
            lg.logToLogCat(isDebuggable);
        }
        return lg;
    }

    @Provides
    @Singleton
    public DataCollectionWrapper provideDataCollectionWrapper() {
        return new DataCollectionWrapperImpl();
    }

    @Provides
    @Singleton
    public PreferencesEndPoint providePreferenceEndPoint() {
        // Uses a direct provideApplicationLabel call, so it gets the same label string that is
        // bound under @Named("applicationLabel").
        return new PreferencesEndPointImpl(this.provideContext(), this.provideApplicationLabel());
    }

    @Provides
    @Named("applicationDebugFile")
    @Singleton
    public String provideApplicationDebugFile() {
        return mApplication.getString(R.string.application_debug_file);
    }

    @Provides
    @Named("applicationLabel")
    @Singleton
    public String provideApplicationLabel() {
        return mApplication.getString(R.string.application_label);
    }

    @Provides
    @Singleton
    public ToastFactory provideToastFactory() {
        return new ToastFactoryImpl(this.provideContext());
    }

    @Provides
    @Singleton
    public FileFactory provideFileFactory() {
        return new FileFactoryImpl();
    }

    @Provides
    @Singleton
    public StatFsFactory provideStatFsFactory() {
        return new StatFsFactoryImpl();
    }

    @Provides
    @Singleton
    public FileInputStreamFactory provideFileInputStreamFactory() {
        return new FileInputStreamFactoryImpl();
    }

    @Provides
    @Singleton
    public FileOutputStreamFactory provideFileOutputStreamFactory() {
        // This StreamOutputCollection comes from a direct call and is not the @Singleton instance
        // from provideStreamOutputCollection; the same holds for the input collection below.
        return new FileOutputStreamFactoryImpl(this.provideStreamOutputCollection());
    }

    @Provides
    @Singleton
    public CustomFileInputStreamFactory provideCustomFileInputStreamFactory(){
        return new CustomFileInputStreamFactoryImpl(this.provideStreamInputCollection());
    }

    @Provides
    @Singleton
    public NetworkValidator provideNetworkValidator() {
        return new NetworkValidatorImpl(this.provideLog(), this.provideResources(), this.provideTelephonyManager());
    }

    @Provides
    @Singleton
    public RoutersList provideRoutersList() {
        // The three text arrays are read from resources and passed as mct_BlackList,
        // mct_WhiteList, mct_WhitePwd, an order that must follow the RoutersList constructor's
        // parameters.
        Resources rs = this.provideResources();
        return new RoutersList(rs.getTextArray(R.array.mct_BlackList),
                rs.getTextArray(R.array.mct_WhiteList),
                rs.getTextArray(R.array.mct_WhitePwd));
    }

    @Provides
    @Singleton
    public AutoConnectionHandler provideAutoConnectionHandler() {
        // Gets a fresh RoutersList from the direct call, while Log is the shared static instance.
        return new AutoConnectionHandler(this.provideContext(), this.provideLog(),
                this.provideRoutersList(), this.provideWifiManager(), this.provideConnectivityManager());
    }

    @Provides
    @Singleton
    public StreamInputCollection provideStreamInputCollection(){
        return new StreamInputCollection();
    }

    @Provides
    @Singleton
    public StreamOutputCollection provideStreamOutputCollection(){
        return new StreamOutputCollection();
    }

    @Provides
    @Singleton
    public Storage provideStorage(){
        // Log comes from the static cache, but the HandsetStorageHandler is a new one from the
        // direct call.
        return new Storage(this.provideLog(), this.provideHandsetStorageHandler());
    }

    @Provides
    @Singleton
    public HandsetStorageHandler provideHandsetStorageHandler(){
        return new HandsetStorageHandler(
                this.provideLog(),
                this.provideContext(),
                this.provideResources().getBoolean(R.bool.enable_read_only_secondary_storage_check),
                this.provideFileFactory(),
                this.provideEnvironment());
    }

    @Provides
    @Singleton
    public DataStorage provideDataStorage(){
        // The Storage, file factory and stream factories here are built fresh by direct calls, so
        // this path creates its own HandsetStorageHandler as well. The three literal names are
        // passed through as given.
        return new DataStorage(
             this.provideLog(),
             this.provideContext(),
             this.provideStorage(),
             this.provideStatFsFactory(),
             this.provideFileFactory(),
             this.provideFileOutputStreamFactory(),
             this.provideCustomFileInputStreamFactory(),
             "clientconfig",
             "carrier",
             "sncconfig");
    }

    @Provides
    @Singleton
    public MobileContentTransfer provideMobileContentTransfer(){
        // The component calls getInstance once and reuses the result.
        return Mct.getInstance();
    }

    @Provides
    @Singleton
    public DefaultMessagingAppUtils provideDefaultMessagingAppUtils() {
        return new DefaultMessagingAppUtils(this.provideContext(), this.provideLog(),
                this.providePackageManager());
    }

    @Provides
    @Singleton
    public InstrumentationManager provideInstrumentationManager() {
        return new InstrumentationManager();
    }

    @Provides
    @Singleton
    public HandlerFactory provideHandlerFactory() {
        return new HandlerFactory();
    }

    @Provides
    @Singleton
    public PermissionManager providesPermissionManager() {
        // Arguments must follow PermissionManager's constructor order; each comes from a direct
        // provider call.
        return new PermissionManager(providePermissionRequestFactory(), provideContextCompat(), provideActivityCompat(), provideHandlerFactory(), provideLog(), provideContext(), provideNotificationManager());
    }

    @Provides
    @Singleton
    public ContextCompat provideContextCompat() {
        return new ContextCompat();
    }

    @Provides
    @Singleton
    public ActivityCompat provideActivityCompat() {
        // Passes true when the target SDK is 23 or higher, the level that introduced runtime
        // permission requests; for example, a target of 22 gives false and 23 gives true.
        return new ActivityCompat(provideTargetSdkVersion() >= 23);
    }

    @Provides
    @Singleton
    public PermissionRequestFactory providePermissionRequestFactory() {
        return new PermissionRequestFactory(provideResources());
    }

    @Provides
    @Named("targetSdkVersion")
    public int provideTargetSdkVersion() {
        // Unscoped, so the value is read from ApplicationInfo on every request;
        // @Named("targetSdkVersion") keeps this int apart from any other int binding.
        return provideContext().getApplicationInfo().targetSdkVersion;
    }

    @Provides
    public PermissionsDenyDialog providePermissionsDenyDialog() {
        return new PermissionsDenyDialog();
    }
}

/*
 * Dagger 1 members-injection binding for ContentTransferBaseActivity. It fills the activity's
 * injected fields and then hands the same object to the binding for
 * MobileDeviceOffersBaseActivity, so inherited fields are filled as well. The Linker calls attach
 * first. attach resolves one binding per field by its key string and stores it. getDependencies
 * then reports every stored binding so the graph can be validated and linked. injectMembers reads
 * each binding with get(), writes the result into the matching field, and finally delegates to the
 * supertype binding. Until attach has run, every binding field is null and injectMembers cannot
 * work.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidator;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider;
import com.bridato.syncdrive.android.model.util.listeners.TelephonyState;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<ContentTransferBaseActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * - Injecting the members of ContentTransferBaseActivity
 * - Satisfying the {@code Binding<MobileDeviceOffersBaseActivity>} dependency
 */
public final class ContentTransferBaseActivity$$InjectAdapter extends Binding<ContentTransferBaseActivity> {
  /**
   * Each field holds the resolved binding, not the value. The value is fetched again with get() on
   * every injectMembers call, and whether it is shared depends on that binding's own scope.
   */
  private Binding<AutoConnectionHandler> mAutoConnectionHandler;
  private Binding<MobileContentTransferUtils> mMobileContentTransferUtils;
  private Binding<DataCollectionWrapper> mDataCollectionWrapper;
  private Binding<WifiManager> mWifiManager;
  private Binding<TelephonyManager> mTelephonyManager;
  private Binding<TelephonyState> mTelephonyState;
  private Binding<PreferencesEndPoint> mPreferencesEndPoint;
  private Binding<NetworkValidator> mNetworkValidator;
  private Binding<ConnectivityManager> mConnectivityManager;
  private Binding<UncaughtExceptionHelper> mUncaughtExceptionHelper;
  /**
   * Bindings in this group are requested from the Linker by fully-qualified class name. For the
   * Android system service types too, some module in the graph must provide that exact key, or
   * linking fails.
   */
  private Binding<MobileContentTransfer> mMobileContentTransfer;
  private Binding<SyncDrive> mSyncDrive;
  private Binding<WifiStatusProvider> mWifiStatusProvider;
  private Binding<RoutersList> mRoutersList;
  private Binding<DialogFactory> mDialogFactory;
  private Binding<DefaultMessagingAppUtils> mDefaultMessagingAppUtils;
  private Binding<PermissionsDenyDialog> permissionsDenyDialog;
  /**
   * Members-injection binding of the parent class, which continues the chain up through its own
   * supertype bindings.
   */
  private Binding<MobileDeviceOffersBaseActivity> supertype;

  public ContentTransferBaseActivity$$InjectAdapter() {
    // The null provide key means this binding only injects members of an existing instance and
    // never constructs one. The "members/" key is what other adapters request to reach it, and
    // false marks it as not a singleton.
    super(null, "members/com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity", false, ContentTransferBaseActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each request passes ContentTransferBaseActivity as the requiring object, for error
    // reporting, and this adapter's class loader to find the matching binding class.
    mAutoConnectionHandler = (Binding<AutoConnectionHandler>)linker.requestBinding("com.minonia.mct.sdk.net.wifi.AutoConnectionHandler", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mMobileContentTransferUtils = (Binding<MobileContentTransferUtils>)linker.requestBinding("com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mDataCollectionWrapper = (Binding<DataCollectionWrapper>)linker.requestBinding("com.minonia.dc.DataCollectionWrapper", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mWifiManager = (Binding<WifiManager>)linker.requestBinding("android.net.wifi.WifiManager", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mTelephonyManager = (Binding<TelephonyManager>)linker.requestBinding("android.telephony.TelephonyManager", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mTelephonyState = (Binding<TelephonyState>)linker.requestBinding("com.bridato.syncdrive.android.model.util.listeners.TelephonyState", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mPreferencesEndPoint = (Binding<PreferencesEndPoint>)linker.requestBinding("com.minonia.storage.preferences.PreferencesEndPoint", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mNetworkValidator = (Binding<NetworkValidator>)linker.requestBinding("com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidator", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mConnectivityManager = (Binding<ConnectivityManager>)linker.requestBinding("android.net.ConnectivityManager", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mUncaughtExceptionHelper = (Binding<UncaughtExceptionHelper>)linker.requestBinding("com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mMobileContentTransfer = (Binding<MobileContentTransfer>)linker.requestBinding("com.minonia.mct.sdk.interfaces.MobileContentTransfer", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mSyncDrive = (Binding<SyncDrive>)linker.requestBinding("com.bridato.syncdrive.android.ui.application.SyncDrive", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mWifiStatusProvider = (Binding<WifiStatusProvider>)linker.requestBinding("com.bridato.syncdrive.android.model.util.WifiStatusProvider", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mRoutersList = (Binding<RoutersList>)linker.requestBinding("com.minonia.mct.sdk.net.wifi.RoutersList", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mDialogFactory = (Binding<DialogFactory>)linker.requestBinding("com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory", ContentTransferBaseActivity.class, getClass().getClassLoader());
    mDefaultMessagingAppUtils = (Binding<DefaultMessagingAppUtils>)linker.requestBinding("com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils", ContentTransferBaseActivity.class, getClass().getClassLoader());
    permissionsDenyDialog = (Binding<PermissionsDenyDialog>)linker.requestBinding("com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog", ContentTransferBaseActivity.class, getClass().getClassLoader());
    // mustHaveInjections false accepts a parent with no @Inject members, and library true keeps
    // the parent binding from being reported as unused when its graph is validated.
    supertype = (Binding<MobileDeviceOffersBaseActivity>)linker.requestBinding("members/com.bridato.syncdrive.android.ui.gui.activities.MobileDeviceOffersBaseActivity", ContentTransferBaseActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of transitive dependencies for
   * this binding.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All entries go into the members-injection set, because they are needed to fill fields rather
    // than to call a constructor.
    injectMembersBindings.add(mAutoConnectionHandler);
    injectMembersBindings.add(mMobileContentTransferUtils);
    injectMembersBindings.add(mDataCollectionWrapper);
    injectMembersBindings.add(mWifiManager);
    injectMembersBindings.add(mTelephonyManager);
    injectMembersBindings.add(mTelephonyState);
    injectMembersBindings.add(mPreferencesEndPoint);
    injectMembersBindings.add(mNetworkValidator);
    injectMembersBindings.add(mConnectivityManager);
    injectMembersBindings.add(mUncaughtExceptionHelper);
    injectMembersBindings.add(mMobileContentTransfer);
    injectMembersBindings.add(mSyncDrive);
    injectMembersBindings.add(mWifiStatusProvider);
    injectMembersBindings.add(mRoutersList);
    injectMembersBindings.add(mDialogFactory);
    injectMembersBindings.add(mDefaultMessagingAppUtils);
    injectMembersBindings.add(permissionsDenyDialog);
    // Adding the supertype makes the parent's own dependencies part of this binding's transitive
    // set.
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally inject the members of {@code object}.
   */
  @Override public void injectMembers(ContentTransferBaseActivity object) {
    // The order of these assignments carries no dependency between fields; each reads only its own
    // binding.
    object.mAutoConnectionHandler = mAutoConnectionHandler.get();
    object.mMobileContentTransferUtils = mMobileContentTransferUtils.get();
    object.mDataCollectionWrapper = mDataCollectionWrapper.get();
    object.mWifiManager = mWifiManager.get();
    object.mTelephonyManager = mTelephonyManager.get();
    object.mTelephonyState = mTelephonyState.get();
    object.mPreferencesEndPoint = mPreferencesEndPoint.get();
    object.mNetworkValidator = mNetworkValidator.get();
    object.mConnectivityManager = mConnectivityManager.get();
    object.mUncaughtExceptionHelper = mUncaughtExceptionHelper.get();
    object.mMobileContentTransfer = mMobileContentTransfer.get();
    object.mSyncDrive = mSyncDrive.get();
    object.mWifiStatusProvider = mWifiStatusProvider.get();
    object.mRoutersList = mRoutersList.get();
    object.mDialogFactory = mDialogFactory.get();
    object.mDefaultMessagingAppUtils = mDefaultMessagingAppUtils.get();
    object.permissionsDenyDialog = permissionsDenyDialog.get();
    // Runs after this class's fields are set, so fields declared on MobileDeviceOffersBaseActivity
    // and its ancestors are filled last on the same object.
    supertype.injectMembers(object);
  }

}

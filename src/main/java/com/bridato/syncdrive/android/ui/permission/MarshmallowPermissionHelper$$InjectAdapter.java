/*
 * Lets Dagger create MarshmallowPermissionHelper instances and fill their injected fields. attach
 * first resolves five bindings from the linker by type name. get then builds the helper with its
 * no-argument constructor and hands it to injectMembers, which copies one instance from each
 * binding into the matching field. Because the fields are set after construction, getDependencies
 * reports all five as members-injection dependencies and none as constructor dependencies. attach
 * must run before get or injectMembers, or the binding fields are still null.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.content.Context;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Binding<MarshmallowPermissionHelper> implementation which satisfies JIT bindings
 * as well as
 * Module overrides.
 */
public final class MarshmallowPermissionHelper$$InjectAdapter extends Binding<MarshmallowPermissionHelper>{
  private Binding<SyncDrive> mSyncDrive;
  private Binding<Context> mContext;
  private Binding<PreferencesEndPoint> mPreferencesEndPoint;
  private Binding<DataCollectionWrapper> mDataCollectionWrapper;
  private Binding<ApiConfigManager> mConfigManager;

  public MarshmallowPermissionHelper$$InjectAdapter() {
    // The second key carries the members/ prefix, so this adapter serves both requests for a
    // helper and requests to inject an existing helper's fields.
    super("com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper", "members/com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper", true, MarshmallowPermissionHelper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each request names the dependency by its fully qualified type name, gives the helper class
    // as the one requiring it, and supplies this adapter's class loader.
    mSyncDrive = (Binding<SyncDrive>) linker.requestBinding("com.bridato.syncdrive.android.ui.application.SyncDrive", MarshmallowPermissionHelper.class, getClass().getClassLoader());
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", MarshmallowPermissionHelper.class, getClass().getClassLoader());
    mPreferencesEndPoint = (Binding<PreferencesEndPoint>) linker.requestBinding("com.minonia.storage.preferences.PreferencesEndPoint", MarshmallowPermissionHelper.class, getClass().getClassLoader());
    mDataCollectionWrapper = (Binding<DataCollectionWrapper>) linker.requestBinding("com.minonia.dc.DataCollectionWrapper", MarshmallowPermissionHelper.class, getClass().getClassLoader());
    mConfigManager = (Binding<ApiConfigManager>) linker.requestBinding("com.bridato.syncdrive.android.model.configuration.ApiConfigManager", MarshmallowPermissionHelper.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSyncDrive);
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(mPreferencesEndPoint);
    injectMembersBindings.add(mDataCollectionWrapper);
    injectMembersBindings.add(mConfigManager);
  }

  /**
   * Creates a new instance and injects its member fields.
   */
  @Override
  public MarshmallowPermissionHelper get() {
    MarshmallowPermissionHelper result = new MarshmallowPermissionHelper();
    // Construction and injection are separate steps, so the injected fields can't be relied on
    // inside the helper's constructor and are set only once injectMembers returns.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields annotated with this binding's key annotation
   */
  @Override
  public void injectMembers(MarshmallowPermissionHelper object) {
    // Each binding's get() runs at injection time, so injecting the same helper again reassigns
    // all five fields.
    object.mSyncDrive = mSyncDrive.get();
    object.mContext = mContext.get();
    object.mPreferencesEndPoint = mPreferencesEndPoint.get();
    object.mDataCollectionWrapper = mDataCollectionWrapper.get();
    object.mConfigManager = mConfigManager.get();
  }

}

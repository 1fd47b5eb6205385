/*
 * Holds state shared across permission handling on one injected singleton: a map of ItemCategory
 * records for denied data classes and a collect-data flag. reRunAllMethods first repeats the
 * application's onCreate and then reruns data collection. Data collection reads the flag that was
 * set through setCollectData.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.app.Application;
import android.content.Context;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectorHandler;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.ui.adapters.MctSelection;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.storage.preferences.PreferencesEndPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MarshmallowPermissionHelper {

    @Inject
    SyncDrive mSyncDrive;

    @Inject
    Context mContext;

    @Inject
    PreferencesEndPoint mPreferencesEndPoint;

    @Inject
    DataCollectionWrapper mDataCollectionWrapper;

    @Inject
    ApiConfigManager mConfigManager;

    boolean isCollectData;

    protected Map<String, ItemCategory> denyDataClasses;

    @Inject
    MarshmallowPermissionHelper() {
        // Keyed by the caller's string, so adding with an existing key replaces the earlier entry.
        denyDataClasses = new HashMap<>();
    }

    public void reRunAllMethods(){
        // Application setup runs before data collection.
        reInitialiseMctSdk();
        reRunDataCollection();
    }

    public void reInitialiseMctSdk() {
        // Casts the injected Context, so it must be the Application object; any other Context
        // throws ClassCastException.
        mSyncDrive.onCreate((Application) mContext);
    }

    public void reRunDataCollection() {
        String mdn = mPreferencesEndPoint.getStringPreference("manual_mdn");

        // The flag stays false until setCollectData is called.
        DataCollectorHandler.populate(mContext,
                mDataCollectionWrapper.getLocalCollection().getAccount(), mdn, isCollectData());
    }

    public void addDenyDataClass(String key, MctSelection selection) {
        // The selection's count is passed in two positions and its size once; the remaining
        // numeric arguments are zero.
        ItemCategory itemCategory = new ItemCategory(selection.getKey(), selection.getCount(), 0, selection.getCount(),
                selection.getSize(), 0L);
        denyDataClasses.put(key, itemCategory);
    }

    public List<ItemCategory> getDenyDataClassesList() {
        // Order follows HashMap iteration and is not fixed; an empty map gives an empty list.
        List<ItemCategory> itemCategoryList = new ArrayList<>();
        for (Map.Entry<String, ItemCategory> entry : denyDataClasses.entrySet()) {
            itemCategoryList.add(entry.getValue());
        }
        return itemCategoryList;
    }

    public Map<String, ItemCategory> getDenyDataClasses() {
        // Returns the live map, not a copy, so callers share and can change this state.
        return denyDataClasses;
    }

    public void clearDenyDataClasses() {
        denyDataClasses.clear();
    }

    public boolean isCollectData() {
        return isCollectData;
    }

    public void setCollectData(boolean collectData) {
        isCollectData = collectData;
    }
}

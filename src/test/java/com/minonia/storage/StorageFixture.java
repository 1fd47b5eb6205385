/*
 * Builds Storage and DataStorage over a Robolectric external storage whose directory is root and
 * whose state is mounted, so tests can put real files under root. Both shadow settings are made
 * before the handler and stores are built. Tests may change the storage state afterwards, as
 * HandsetFileBrowserTest does.
 */
package com.minonia.storage;

import android.content.Context;
import android.os.Environment;

import com.minonia.storage.factory.impl.FileFactoryImpl;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The storage objects as SyncDriveModule builds them, over a mounted phone storage at root. */
public class StorageFixture {

    public final Log log = new LogImpl();
    public final FileFactoryImpl fileFactory = new FileFactoryImpl();
    public final Storage storage;
    public final DataStorage dataStorage;

    public StorageFixture(Context context, File root) {
        // ShadowEnvironment settings are static and stay in effect for the rest of the test.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = new Storage(log, new HandsetStorageHandler(log, context, false, fileFactory,
                new com.minonia.storage.util.Environment()));
        dataStorage = new DataStorage(log, context, storage, null, fileFactory, null, null,
                "clientconfig", "carrier", "sncconfig");
    }
}

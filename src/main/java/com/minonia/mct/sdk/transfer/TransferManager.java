/*
 * Drives a restore across data categories. Subclasses implement one process method per category
 * plus run and processFile, and this class wires those methods into a map from category name to
 * Runnable. run with a category list resets the inventory, marks each selected, mapped category
 * "pending" in SharedPreferences, runs four categories first in a fixed order, then runs the rest
 * in list order, and finally writes "restore_end". Status writes take effect only once
 * initSharedPreferences has supplied preferences; before that they are skipped.
 */
package com.minonia.mct.sdk.transfer;

import android.content.SharedPreferences;

import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.sdk.content.transfer.utilities.TransferHandler;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.interfaces.TransferProgress;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class TransferManager implements TransferConstants {

    protected final Log log;
    protected final RemoteStorageManager remoteStorageManager;
    /**
     * Replaced with a new empty ItemCollection at the start of each run with a category list.
     */
    protected ItemCollection inventory;
    protected TransferProgress progress;

    SharedPreferences mPrefernces;
    SharedPreferences.Editor prefEditor;
    protected Settings settings;

    protected TransferManager(Log log, RemoteStorageManager remoteStorageManager) {
        this.remoteStorageManager = remoteStorageManager;
        this.log = log;

    }

    public ItemCollection getInventory() {
        return inventory;
    }

    public abstract void run(TransferProgress progress);

    public abstract File processFile(File file, RemoteStorageManager.TransferCallback transferCallback) throws RemoteStorageManager.RemoteStorageManagerException;

    /**
     * The list must be modifiable because each serial category is removed once it has run, which
     * keeps the second loop from running it again; the caller sees the shortened list. A name
     * listed twice loses only one occurrence, so it still runs again in the second loop. Names
     * with no executor are ignored.
     */
    public void run(List<String> supportedCategories, TransferProgress progress) {

        inventory = new ItemCollection();
        this.progress = progress;
        log.d(getTag(), "ABOUT TO RUN RESTORE EXECUTORS:");
        progress.start();
        final HashMap<String, Runnable> map = createExecutors(progress);
        for (String cat : supportedCategories) {
            log.d(getTag(), "restore cat=%s", cat);
            if (map.containsKey(cat)) {
                setPrefStatusValue(cat, "pending");
            }
        }
        // These four run before everything else and in this order, whatever their position in the
        // list: app shortcuts, messages, call logs, then contacts.
        String[] serialInitialization = {
                "application_shortcuts.sync",
                "messages.sync",
                "calllogs.sync",
                "contacts.sync"
        };

        // Iterating over the fixed array rather than supportedCategories lets remove be called
        // without a ConcurrentModificationException.
        for (String cat : Arrays.asList(serialInitialization)) {
            if (supportedCategories.contains(cat)) {
                if (map.containsKey(cat)) {
                    progress.categoryStart(cat);
                    map.get(cat).run();
                    progress.categoryEnd(cat);
                    supportedCategories.remove(cat);

                }
            }
        }
        for (String cat : supportedCategories) {
            if (map.containsKey(cat)) {
                progress.categoryStart(cat);
                map.get(cat).run();
                progress.categoryEnd(cat);
            }
        }
        setPrefStatusValue("restore_end", "YES");
        progress.end();


    }

    /**
     * Builds a fresh map on each call, and each Runnable forwards to the matching abstract process
     * method with the same progress. Contacts are added only if TransferHandler.mIsCanceled is
     * false at this moment; otherwise "contacts.sync" is neither marked pending nor run. Only
     * contacts, call logs and messages write a "started" status before processing.
     */
    HashMap<String, Runnable> createExecutors(final TransferProgress progress) {
        final HashMap<String, Runnable> map = new HashMap<String, Runnable>();

        if (!TransferHandler.mIsCanceled) {
            map.put("contacts.sync", new Runnable() {
                @Override
                public void run() {
                    setPrefStatusValue("contacts.sync", "started");
                    processContacts(progress);
                }
            });
        }
        map.put("photos.sync", new Runnable() {
            @Override
            public void run() {
                processImages(progress);
            }
        });
        map.put("videos.sync", new Runnable() {
            @Override
            public void run() {
                processVideos(progress);
            }
        });
        map.put("music.sync", new Runnable() {
            @Override
            public void run() {
                processMusic(progress);
            }
        });
        map.put("document.sync", new Runnable() {
            @Override
            public void run() {
                processDocuments(progress);
            }
        });
        map.put("calllogs.sync", new Runnable() {
            @Override
            public void run() {
                setPrefStatusValue("calllogs.sync", "started");
                processCallLogs(progress);
            }
        });
        map.put("messages.sync", new Runnable() {
            @Override
            public void run() {
                setPrefStatusValue("messages.sync", "started");
                processMessages(progress);
            }
        });
        map.put("wallpapers", new Runnable() {
            @Override
            public void run() {
                processWallpapers(progress);
            }
        });
        map.put("ringtones", new Runnable() {
            @Override
            public void run() {
                processRingtones(progress);
            }
        });
        map.put("bookmarks", new Runnable() {
            @Override
            public void run() {
                processBookmarks(progress);
            }
        });
        map.put("userdictionary", new Runnable() {
            @Override
            public void run() {
                processUserDictionary(progress);
            }
        });
        map.put("application_shortcuts.sync", new Runnable() {
            @Override
            public void run() {
                processAppShortcuts(progress);
            }
        });
        map.put("settings.sync", new Runnable() {
            @Override
            public void run() {
                processSettingDetails(progress);
            }
        });
        map.put("wifi", new Runnable() {
            @Override
            public void run() {
                processWifis(progress);
            }
        });
        return map;
    }

    protected abstract void processContacts(TransferProgress progress);

    protected abstract void processImages(TransferProgress progress);

    protected abstract void processVideos(TransferProgress progress);

    protected abstract void processMusic(TransferProgress progress);

    protected abstract void processAppShortcuts(TransferProgress progress);

    protected abstract void processCallLogs(TransferProgress progress);

    protected abstract void processMessages(TransferProgress progress);

    protected abstract void processWallpapers(TransferProgress progress);

    protected abstract void processRingtones(TransferProgress progress);

    protected abstract void processUserDictionary(TransferProgress progress);

    protected abstract void processDocuments(TransferProgress progress);

    protected abstract void processWifis(TransferProgress progress);

    protected abstract void processBookmarks(TransferProgress progress);

    protected abstract String getTag();

    protected abstract void processSettingDetails(
     final TransferProgress progress);

    /**
     * Must run before any status is recorded; it creates one editor that all later writes share.
     */
    protected void initSharedPreferences(SharedPreferences mPreferences){

        mPrefernces = mPreferences;
        prefEditor = mPrefernces.edit();

    }
    /**
     * Each value is saved with commit, which writes synchronously on the calling thread; the
     * ""+key concatenation stores a null key as "null".
     */
    protected void setPrefStatusValue(String key, String value)
    {

        if(null != mPrefernces && null != prefEditor){
            prefEditor.putString(""+key,value);
            prefEditor.commit();
        }
    }
}

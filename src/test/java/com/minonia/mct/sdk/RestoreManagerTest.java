/*
 * Runs RestoreManager over categories queued as RestoreCategoryInfo, the way a target restores
 * what it received. Each test builds the input files through the exporters, DB or extractors,
 * resets the fake providers and queues one entry per category. It then calls run with a Listener
 * and checks the restored rows, the notification Robolectric recorded and the status kept in
 * shared preferences. The second test runs a new manager after a cancelled one, which shows that a
 * restore can resume from a later position.
 */
package com.minonia.mct.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.extraction.messages.Result;
import com.minonia.mct.sdk.content.extractors.AggregatedContactsExtractor;
import com.minonia.mct.sdk.content.extractors.AppShortcutsExtractor;
import com.minonia.mct.sdk.content.extractors.settings.WallpaperIO;
import com.minonia.mct.sdk.content.restore.RestoreCategoryInfo;
import com.minonia.mct.sdk.content.restore.RestoreManager;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.containers.settings.UserDictionary;
import com.minonia.p2p.containers.settings.Wifi;
import com.minonia.p2p.containers.settings.Wifis;
import com.minonia.util.LogImpl;
import com.vallevel.transfer.impl.ContactVcardImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** RestoreManager runs the categories the target received, notifying progress and the summary. */
@RunWith(RobolectricTestRunner.class)
public class RestoreManagerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final LogImpl mLog = new LogImpl();
    private final MctMessagesUtil mUtil = new MctMessagesUtil(mContext, mLog);

    /**
     * Every manager built here writes to the same "RESTORE_PREF_CATEGORY_STATUS" preferences, so a
     * resumed manager sees what an earlier one stored. A null cancel handler means the run is
     * never stopped.
     */
    private RestoreManager restoreManager(MctMessagesUtil.CancelHandler cancelHandler) {
        RestoreManager manager = new RestoreManager(mContext, mLog, mUtil, "com.minonia.mct.restore.options", cancelHandler);
        manager.setSharedPreferences(mContext.getSharedPreferences("RESTORE_PREF_CATEGORY_STATUS", 0));
        return manager;
    }

    /**
     * Returns the notification posted under RestoreManager's restore id, as Robolectric's
     * NotificationManager shadow recorded it.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(RestoreManager.MCT_SNT_RESTORE_NOTIFICATION_ID);
    }

    @Test
    public void eachReceivedCategoryIsRestoredOnceAndTheSummaryNotified() throws Exception {
        TableProvider.setUp(ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms", "browser", android.provider.UserDictionary.AUTHORITY);
        TableProvider.put(ContactsContract.Data.CONTENT_URI, "contact_id", 1L, "raw_contact_id", 1L,
                "mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data1", "Ann Lee");
        // One message, one call and one contact, so each summary count below is 1.
        TableProvider.put(Telephony.Sms.CONTENT_URI, "address", "+15550102", "body", "hello", "date", 2000L);
        TableProvider.put(CallLog.Calls.CONTENT_URI, "_id", 7L, "number", "+15550101", "date", 1000L, "duration", 42L, "type", 2L);
        WallpaperManager.getInstance(mContext).setBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        WallpaperIO wallpaperIO = new WallpaperIO(mContext);
        wallpaperIO.extract(new StrictProgress());
        Wifis wifis = new Wifis();
        wifis.getWifis().add(new Wifi("home", "WPA_PSK", "secret"));
        ContentExtractionTest.addLauncherApp(mContext);
        java.io.File shortcuts = new java.io.File(mContext.getCacheDir(), "shortcuts.json");
        new AppShortcutsExtractor(mContext, mLog).extract(shortcuts, new StrictProgress());
        String vcf = new AggregatedContactsExtractor(mContext, new ContactVcardImpl(mContext, R.xml.account))
                .extract(new StrictProgress()).get(0).getId();
        Result result = new Result(mContext);
        ContentRestoreTest.Listener export = new ContentRestoreTest.Listener();
        mUtil.exportSms(result, "sms.sync", export);
        mUtil.exportCalls(result, "calllogs.sync", export);
        // This settings file carries only the wallpapers and wifis.
        mUtil.exportSettings(result, "settings.sync", export, new Settings(null, null, null, null, wallpaperIO.getWallPapers(), null, null, wifis));
        UserDictionary words = new UserDictionary();
        words.getWords().add("minonia");
        // The user word is stored through DB.populate, not in a file. The userdictionary category
        // below has a null path, yet the word is asserted as restored.
        DB db = new DB(mContext);
        db.populate(new Settings(null, null, null, words, null, null, null, null));
        db.close();
        TableProvider.setUp(ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms", android.provider.UserDictionary.AUTHORITY);
        // Clears the wallpaper, so the null drawable asserted later shows that no wallpaper was
        // applied.
        WallpaperManagerShadow.reset();
        RestoreManager manager = restoreManager(null);
        // Contacts are restored only after setRestoreStandardContacts(true) has been set for this
        // run.
        manager.setRestoreStandardContacts(true);
        manager.addCategory(new RestoreCategoryInfo("contacts.sync", vcf, null, 1, 0));
        manager.addCategory(new RestoreCategoryInfo("sms.sync", result.getFile("sms.sync").getPath(), null, 1, 0));
        manager.addCategory(new RestoreCategoryInfo("calllogs.sync", result.getFile("calllogs.sync").getPath(), null, 1, 0));
        manager.addCategory(new RestoreCategoryInfo("settings.sync", result.getFile("settings.sync").getPath(), null, 2, 0));
        // The wallpapers category points at the same settings file as the settings category.
        manager.addCategory(new RestoreCategoryInfo("wallpapers", result.getFile("settings.sync").getPath(), null, 1, 0));
        manager.addCategory(new RestoreCategoryInfo("userdictionary", null, null, 1, 0));
        manager.addCategory(new RestoreCategoryInfo("application_shortcuts.sync", shortcuts.getPath(), null, 1, 0));
        ContentRestoreTest.Listener progress = new ContentRestoreTest.Listener();

        // The manager runs twice, with the wallpaper cleared in between. The assertions still find
        // one row per table and no wallpaper, so the second run restores nothing again.
        manager.run(progress);
        WallpaperManagerShadow.reset();
        manager.run(new ContentRestoreTest.Listener());

        assertTrue(progress.errors.toString(), progress.errors.isEmpty());
        assertEquals(1, TableProvider.rows(ContactsContract.RawContacts.CONTENT_URI).size());
        assertEquals("hello", TableProvider.rows(Telephony.Sms.CONTENT_URI).get(0).getAsString("body"));
        assertEquals("+15550101", TableProvider.rows(CallLog.Calls.CONTENT_URI).get(0).getAsString("number"));
        assertEquals("\"home\"", ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0).SSID);
        assertEquals("minonia", TableProvider.rows(android.provider.UserDictionary.Words.CONTENT_URI).get(0).getAsString("word"));
        assertNull(WallpaperManager.getInstance(mContext).getDrawable());
        // Restored shortcuts are read through a static accessor rather than from a provider.
        assertEquals("com.example.notes", RestoreManager.getAppShortcuts().get(0).getPackageName());
        Notification summary = notification();
        assertEquals("Your content is restored", summary.extras.getString(Notification.EXTRA_TITLE));
        String text = summary.extras.getString(Notification.EXTRA_TEXT);
        // The summary text must start with "Restored:" and list a count of 1 for contacts, text
        // messages, call logs and settings.
        assertTrue(text, text.startsWith("Restored:") && text.contains(" 1 contacts") && text.contains(" 1 text messages")
                && text.contains(" 1 call logs") && text.contains(" 1 settings"));
        // A completed run stores "YES" under restore_end in the shared status preferences.
        assertEquals("YES", mContext.getSharedPreferences("RESTORE_PREF_CATEGORY_STATUS", 0).getString("restore_end", null));
    }

    @Test
    public void progressAndAStopAreNotifiedAndTheRestoreResumesAndAMissingFileIsAnError() throws Exception {
        // Only sms and call log tables are needed, and the call log file given later does not
        // exist.
        TableProvider.setUp("sms", CallLog.AUTHORITY);
        // Three messages, m0 to m2, at dates 100 to 102.
        for (int i = 0; i < 3; i++) {
            TableProvider.put(Telephony.Sms.CONTENT_URI, "address", "+1555020" + i, "body", "m" + i, "date", 100L + i);
        }
        Result result = new Result(mContext);
        mUtil.exportSms(result, "sms.sync", new ContentRestoreTest.Listener());
        TableProvider.setUp("sms", CallLog.AUTHORITY);
        final ContentRestoreTest.Listener stopped = new ContentRestoreTest.Listener();
        final Notification[] progressed = { null };
        // The handler is polled during the restore. It returns true the first time exactly one
        // progress position has been recorded, and it captures the notification posted at that
        // moment, so the run stops after one of the three messages.
        RestoreManager manager = restoreManager(new MctMessagesUtil.CancelHandler() {
            public boolean isCancelled() {
                // Recomputed on every poll, so the captured notification is kept only while the
                // stop condition holds.
                progressed[0] = stopped.positions.size() == 1 ? notification() : null;
                return progressed[0] != null;
            }
        });
        // The count is 3 and the position is 0: a full restore of the three messages.
        manager.addCategory(new RestoreCategoryInfo("sms.sync", result.getFile("sms.sync").getPath(), null, 3, 0));

        manager.run(stopped);
        Notification cancelled = notification();
        // A new manager starts the same file at position 1. Its progress reports 2 and 3, and the
        // table ends with three rows in order, without repeating m0.
        RestoreManager resumed = restoreManager(null);
        resumed.addCategory(new RestoreCategoryInfo("sms.sync", result.getFile("sms.sync").getPath(), null, 3, 1));
        // This path does not exist, so the category adds exactly one error and the run still posts
        // a notification.
        resumed.addCategory(new RestoreCategoryInfo("calllogs.sync", "/nonexistent/calls.json", null, 1, 0));
        ContentRestoreTest.Listener progress = new ContentRestoreTest.Listener();
        resumed.run(progress);

        assertEquals("Restoring text messages: 1 of 3", progressed[0].extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Restore stopped", cancelled.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(cancelled.extras.getString(Notification.EXTRA_TEXT).startsWith("1 text messages restored"));
        assertEquals(Arrays.asList(2, 3), progress.positions);
        assertEquals(3, TableProvider.rows(Telephony.Sms.CONTENT_URI).size());
        assertEquals("m1", TableProvider.rows(Telephony.Sms.CONTENT_URI).get(1).getAsString("body"));
        assertEquals(1, progress.errors.size());
        assertNotNull(notification());
    }
}

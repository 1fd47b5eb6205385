/*
 * Restores content into fake providers after the export side has produced the files a source would
 * send. Each test fills TableProvider tables or Robolectric shadows and exports them with an
 * extractor or MctMessagesUtil. It then calls TableProvider.setUp again before restoring, so the
 * assertions see the state the restore leaves behind. Listener implements both
 * MctMessagesUtil.ProgressListener and TransferProgress, so one recorder serves the per-category
 * restore calls and the shortcut parser alike.
 */
package com.minonia.mct.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;

import com.minonia.mct.sdk.contacts.ContactOperations;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.extraction.messages.Result;
import com.minonia.mct.sdk.content.extractors.AggregatedContactsExtractor;
import com.minonia.mct.sdk.content.extractors.AppShortcutsExtractor;
import com.minonia.mct.sdk.content.extractors.settings.WallpaperIO;
import com.minonia.mct.sdk.content.restore.MctApplicationShortcutsJsonStreamParser;
import com.minonia.mct.sdk.content.restore.RestoreCategoryInfo;
import com.minonia.mct.sdk.interfaces.TransferProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.ApplicationShortcut;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ezvcard.VCard;
import ezvcard.io.text.VCardReader;

/** The target side: what the source's export files hold goes back into the phone. */
@RunWith(RobolectricTestRunner.class)
public class ContentRestoreTest {

    /**
     * Robolectric's application context, shared by every extractor, export and restore call in
     * this class.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final LogImpl mLog = new LogImpl();
    /**
     * One MctMessagesUtil writes the export files and also restores from them, so both sides share
     * the same file names held in Result.
     */
    private final MctMessagesUtil mUtil = new MctMessagesUtil(mContext, mLog);

    /** Records what a restore reports: the positions, the count finished, errors. */
    static class Listener implements MctMessagesUtil.ProgressListener, TransferProgress {
        /**
         * Filled from two sources: progress() adds the count, and categoryProgress() adds the
         * bytes transferred cast to int. A test that reads positions therefore sees whichever of
         * the two the code under test calls.
         */
        final List<Integer> positions = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();
        /**
         * Starts at -1 so a test can tell "finished with zero items" (0) from "finished never
         * called" (-1).
         */
        int finished = -1;
        public void error(Exception e) { errors.add(e); }
        public void finished(int count) { finished = count; }
        /**
         * Only the running count is kept; total is dropped.
         */
        public void progress(int count, int total) { positions.add(count); }
        public void cancelled(int count) { }
        public void start() { }
        public void end() { }
        public void categoryStart(String category) { }
        public void categoryEnd(String category) { }
        /**
         * The long byte count is narrowed to int. Test values here are small item positions, such
         * as 1, 2 or 3.
         */
        public void categoryProgress(String category, ProgressInfo progressInfo) { positions.add((int) progressInfo.getBytesTransferred()); }
        public void categoryError(String category, Exception e) { errors.add(e); }
    }

    @Test
    public void contactsOfTheVcfAreInsertedWithinTheFieldLimitsAndDuplicatesSkipped() throws Exception {
        // Registers fresh contacts tables for the export step.
        TableProvider.setUp(ContactsContract.AUTHORITY);
        // The first contact gets four mobile and three home numbers. After restore the assertions
        // expect three mobile and two home, so the insert caps how many numbers of each type it
        // keeps.
        putContact(1, "Ann Lee", Phone.TYPE_MOBILE, Phone.TYPE_MOBILE, Phone.TYPE_MOBILE, Phone.TYPE_MOBILE,
                Phone.TYPE_HOME, Phone.TYPE_HOME, Phone.TYPE_HOME);
        // The second contact has one number. Its name is placed in the names list below, so
        // restore must treat it as already present.
        putContact(2, "Bob Stone", Phone.TYPE_MOBILE);
        // The extractor writes the contacts as a vCard file. The first result's id is that file's
        // path, which FileReader opens below.
        String vcf = new AggregatedContactsExtractor(mContext, new ContactVcardImpl(mContext, R.xml.account))
                .extract(new StrictProgress()).get(0).getId();
        // Clears the contacts tables, so the only raw contacts and data rows left are those the
        // restore inserts.
        TableProvider.setUp(ContactsContract.AUTHORITY);
        ContactOperations operations = new ContactOperations(mContext, mLog);
        // insertContact checks each card's name against this list. The matching card is counted as
        // a duplicate rather than inserted, which gives the one duplicate and one raw contact
        // asserted below.
        operations.setNamesList(new ArrayList<>(Arrays.asList("Bob Stone")));
        // A one-element array, because the anonymous callback cannot assign a local variable.
        final int[] processed = { 0 };

        // readNext returns null after the last card, which ends the loop. Try-with-resources
        // closes the reader and its FileReader even if an assertion fails.
        try (VCardReader reader = new VCardReader(new FileReader(vcf))) {
            for (VCard vcard = reader.readNext(); vcard != null; vcard = reader.readNext()) {
                operations.insertContact(vcard, new ContactOperations.ContactsRestoreCallback() {
                    public void processed() { processed[0]++; }
                    public void processing() { }
                    // Turns any restore error into a test failure at the card that caused it.
                    public void error(Exception e) { throw new AssertionError(e); }
                });
            }
        }

        // Both cards report processed, including the skipped duplicate, so the totals are 2
        // processed, 1 duplicate and 1 raw contact.
        assertEquals(2, processed[0]);
        assertEquals(1, operations.getDuplicateCount());
        assertEquals(1, TableProvider.rows(ContactsContract.RawContacts.CONTENT_URI).size());
        int mobile = 0;
        int home = 0;
        String name = null;
        // Walks every restored data row. Phone rows are tallied by their TYPE column, and the
        // structured-name row supplies the name in data1.
        for (ContentValues row : TableProvider.rows(ContactsContract.Data.CONTENT_URI)) {
            if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
                mobile += row.getAsInteger(Phone.TYPE) == Phone.TYPE_MOBILE ? 1 : 0;
                home += row.getAsInteger(Phone.TYPE) == Phone.TYPE_HOME ? 1 : 0;
            } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
                name = row.getAsString("data1");
            }
        }
        assertEquals("Ann Lee", name);
        assertEquals(3, mobile);
        assertEquals(2, home);
    }

    /**
     * Writes one structured-name row, then one phone row per type argument. All rows share id as
     * both contact_id and raw_contact_id. Numbers are "+1555010" plus the index, so the fourth
     * phone is "+15550103". The type goes into data2 as a long.
     */
    private static void putContact(long id, String name, int... phoneTypes) {
        TableProvider.put(ContactsContract.Data.CONTENT_URI, "contact_id", id, "raw_contact_id", id,
                "mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data1", name);
        for (int i = 0; i < phoneTypes.length; i++) {
            TableProvider.put(ContactsContract.Data.CONTENT_URI, "contact_id", id, "raw_contact_id", id,
                    "mimetype", Phone.CONTENT_ITEM_TYPE, "data1", "+1555010" + i, "data2", (long) phoneTypes[i]);
        }
    }

    @Test
    public void smsMmsAndCallsAreRestoredFromTheirJsonFilesAndWhatIsThereIsSkipped() throws Exception {
        // Sets up the call log, sms and mms authorities for the export step.
        TableProvider.setUp(CallLog.AUTHORITY, "sms", "mms");
        // Two messages from the same address at dates 2000 and 2500. Only the first is put back
        // before restore, so only the second is new.
        TableProvider.put(Telephony.Sms.CONTENT_URI, "address", "+15550102", "body", "hello", "date", 2000L, "type", 1L);
        TableProvider.put(Telephony.Sms.CONTENT_URI, "address", "+15550102", "body", "again", "date", 2500L, "type", 1L);
        // MMS row 5 links to an address row under its own addr path and to part 9, whose mid "5"
        // ties the part to message 5.
        TableProvider.put(Telephony.Mms.CONTENT_URI, "_id", 5L, "date", 3L, "msg_box", 2L, "sub", "trip");
        TableProvider.put(Uri.parse("content://mms/5/addr"), "address", "+15550103", "type", 151L);
        TableProvider.put(Uri.parse("content://mms/part"), "_id", 9L, "mid", "5", "ct", "image/png");
        // The part's content comes from this registered stream, so the export carries the three
        // bytes 1, 2, 3 as an attachment.
        shadowOf(mContext.getContentResolver()).registerInputStream(Uri.parse("content://mms/part/9"),
                new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
        // One outgoing call of 42 seconds. Its fields are checked again after restore.
        TableProvider.put(CallLog.Calls.CONTENT_URI, "_id", 7L, "number", "+15550101", "date", 1000L, "duration", 42L,
                "type", (long) CallLog.Calls.OUTGOING_TYPE, "new", 0L);
        // Result holds the export file for each name and the attachments folder that the MMS
        // export fills.
        Result result = new Result(mContext);
        Listener export = new Listener();
        mUtil.exportSms(result, "sms.sync", export);
        mUtil.exportMms(result, "mms.sync", export);
        mUtil.exportCalls(result, "calllogs.sync", export);
        // The attachments folder is zipped and Result is pointed at the zip, so the restore below
        // reads the MMS part from the archive.
        java.io.File zip = new java.io.File(mContext.getCacheDir(), "received.zip");
        ZipUtils.zipFolder(result.getAttachmentsFolder(), zip);
        result.setAttachmentsFolder(zip);
        // Clears the tables and re-adds the "hello" message, so the SMS restore meets one message
        // that is already present.
        TableProvider.setUp(CallLog.AUTHORITY, "sms", "mms");
        TableProvider.put(Telephony.Sms.CONTENT_URI, "address", "+15550102", "body", "hello", "date", 2000L, "type", 1L);
        ByteArrayOutputStream partData = new ByteArrayOutputStream();
        // The restored MMS takes id 1 and its part takes id 1. Bytes written to that part land in
        // partData and are compared with 1, 2, 3 below.
        shadowOf(mContext.getContentResolver()).registerOutputStream(Uri.parse("content://mms/1/part/1"), partData);
        Listener sms = new Listener();
        Listener calls = new Listener();

        // Passes 2 and 0, the same count-then-position pair that RestoreCategoryInfo takes
        // elsewhere; the file holds two messages. The result is finished 1 and two rows: the
        // existing "hello" is skipped and "again" is added.
        mUtil.resumeSms(mContext, result, sms, null, 2, 0);
        mUtil.resumeMms(mContext, result, new Listener(), null, 1, 0);
        // The call log is restored twice. The second run's listener must report finished 0 while
        // the table keeps one row, so a call already present is not inserted again.
        mUtil.resumeCallLogs(mContext, result, new Listener(), null, 1, 0);
        mUtil.resumeCallLogs(mContext, result, calls, null, 1, 0);

        assertEquals(1, sms.finished);
        // Row 0 is the pre-existing "hello", so the restored message sits at index 1.
        assertEquals("again", TableProvider.rows(Telephony.Sms.CONTENT_URI).get(1).getAsString("body"));
        assertEquals(2, TableProvider.rows(Telephony.Sms.CONTENT_URI).size());
        assertEquals("trip", TableProvider.rows(Telephony.Mms.CONTENT_URI).get(0).getAsString("sub"));
        // The address and part rows are written under the new message id 1, and the part's mid is
        // rewritten to "1" instead of the exported 5.
        assertEquals("+15550103", TableProvider.rows(Uri.parse("content://mms/1/addr")).get(0).getAsString("address"));
        assertEquals("1", TableProvider.rows(Uri.parse("content://mms/1/part")).get(0).getAsString("mid"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, partData.toByteArray());
        assertEquals(0, calls.finished);
        assertEquals(1, TableProvider.rows(CallLog.Calls.CONTENT_URI).size());
        ContentValues call = TableProvider.rows(CallLog.Calls.CONTENT_URI).get(0);
        assertEquals("+15550101", call.getAsString("number"));
        assertEquals(42L, (long) call.getAsLong("duration"));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) call.getAsInteger("type"));
    }

    @Test
    public void wallpaperWifiBookmarksAndUserWordsAreRestoredFromTheSettingsFile() throws Exception {
        // User dictionary and browser tables for the word and bookmark inserts.
        TableProvider.setUp(android.provider.UserDictionary.AUTHORITY, "browser");
        // A 4 by 3 wallpaper is captured by WallpaperIO. The shadow is then reset, so the width of
        // 4 asserted at the end can only come from the restore.
        WallpaperManager.getInstance(mContext).setBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        WallpaperIO wallpaperIO = new WallpaperIO(mContext);
        wallpaperIO.extract(new StrictProgress());
        WallpaperManagerShadow.reset();
        Wifis wifis = new Wifis();
        wifis.getWifis().add(new Wifi("home", "WPA_PSK", "secret"));
        UserDictionary words = new UserDictionary();
        words.getWords().add("minonia");
        com.minonia.p2p.containers.settings.Bookmarks bookmarks = new com.minonia.p2p.containers.settings.Bookmarks();
        // Only the title and URL are set; the other bookmark fields are empty strings.
        bookmarks.getBookmarks().add(new com.minonia.p2p.containers.settings.Bookmark("1", "", "", "", "News", "https://news.example", ""));
        Result result = new Result(mContext);
        // The Settings constructor receives the bookmarks, words, captured wallpapers and wifis,
        // with every other slot null.
        mUtil.exportSettings(result, "settings.sync", new Listener(),
                new Settings(null, bookmarks, null, words, wallpaperIO.getWallPapers(), null, null, wifis));
        Listener settings = new Listener();
        Listener wallpapers = new Listener();

        // Settings and wallpapers are restored by separate calls from the same file. Settings
        // finishes with 3 (one wifi, one word, one bookmark) and wallpapers with 1.
        mUtil.importSettingDetails(mContext, result, settings, null);
        mUtil.importWSettingDetails(mContext, result, wallpapers, null);

        assertTrue(settings.errors.toString(), settings.errors.isEmpty());
        assertEquals(3, settings.finished);
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The restored SSID is read back wrapped in double quotes, as WifiConfiguration stores it.
        assertEquals("\"home\"", wifiManager.getConfiguredNetworks().get(0).SSID);
        assertEquals("minonia", TableProvider.rows(android.provider.UserDictionary.Words.CONTENT_URI).get(0).getAsString("word"));
        assertEquals("https://news.example", TableProvider.rows(Uri.parse("content://browser/bookmarks")).get(0).getAsString("url"));
        assertEquals(1, wallpapers.finished);
        assertEquals(4, WallpaperManager.getInstance(mContext).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void appShortcutsAreReadFromTheShortcutsFile() throws Exception {
        // ContentExtractionTest's helper registers a launcher app, whose shortcut the extractor
        // then writes.
        ContentExtractionTest.addLauncherApp(mContext);
        java.io.File file = new java.io.File(mContext.getCacheDir(), "shortcuts.json");
        // Writes the shortcut JSON to the cache file that the parser reads back.
        new AppShortcutsExtractor(mContext, mLog).extract(file, new StrictProgress());
        Listener progress = new Listener();

        // The category info gives the file path, a count of 1 and a position of 0.
        List<ApplicationShortcut> shortcuts = new MctApplicationShortcutsJsonStreamParser(mLog).importShortcuts(
                new RestoreCategoryInfo("application_shortcuts.sync", file.getPath(), null, 1, 0), progress);

        assertEquals("com.example.notes", shortcuts.get(0).getPackageName());
        assertEquals("Notes", shortcuts.get(0).getShortLabel());
        assertNotNull(shortcuts.get(0).getIcon());
        // Exactly one progress report, at position 1, for the single shortcut.
        assertEquals(Arrays.asList(1), progress.positions);
    }
}

/*
 * Runs the source-side inventory scan through the Mct singleton against fake providers and files
 * on external storage. The ItemCollection is then read from DB_SOURCE_SIDE or getLocalInventory.
 * setUp adds one contact phone row, one call, three SMS and three files, two of which are
 * registered in MediaStore, and initialises Mct. Each test grants its own permissions before
 * scanning and then checks counts, status strings, cancellation or the per-OS trimming.
 */
package com.minonia.mct.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.content.transfer.db.DB_SOURCE_SIDE;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.util.LogImpl;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The source scan as Mct runs it: ExtractionEngine over the providers, into the source DB. */
@RunWith(RobolectricTestRunner.class)
public class SourceScanTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by the progress callback's cancelled method and checked after a stopped scan.
     */
    private boolean mCancelled;
    private final ContentProgress mProgress = new ContentProgress() {
        public void progress(ProgressInfo progressInfo) { }
        public void progress(String category, ProgressInfo progressInfo) {
            // When the flag is set, the first SMS progress report stops the extraction. The scan
            // then reports cancelled and leaves one of the three messages counted.
            if (category.equals("sms.sync") && mStopAtFirstSms) {
                Mct.getInstance().stopInventoryExtraction();
            }
        }
        public void complete() { }
        public void complete(String category, long size) { }
        public void error(Exception e) { }
        public void error(String category, Exception e) { }
        public void cancelled() {
            mCancelled = true;
        }
    };
    /**
     * Declared after mProgress but read only when a callback runs, which is after initialisation.
     */
    private boolean mStopAtFirstSms;

    @Before
    public void setUp() throws Exception {
        TableProvider.setUp(ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms", "mms", MediaStore.AUTHORITY);
        // One phone data row with an account type and phone type 2, which gives a contacts count
        // of 1.
        TableProvider.put(ContactsContract.Data.CONTENT_URI, "contact_id", 1L, "raw_contact_id", 1L, "account_type", "com.google",
                "mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "+15550100", "data2", 2L);
        TableProvider.put(CallLog.Calls.CONTENT_URI, "_id", 1L, "number", "+15550101", "date", 1000L, "duration", 4L, "type", 1L, "new", 0L);
        for (int i = 0; i < 3; i++) {
            TableProvider.put(Telephony.Sms.CONTENT_URI, "address", "+15550102", "body", "hi " + i, "date", 2000L + i, "type", 1L);
        }
        // Three files under external storage. Only the photo and the song get MediaStore rows, yet
        // the scan counts one document as well.
        File storage = Environment.getExternalStorageDirectory();
        File photo = new File(storage, "DCIM/a.jpg");
        File song = new File(storage, "Music/b.mp3");
        FileUtils.writeStringToFile(photo, "jpg", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(song, "mp3", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(storage, "Documents/c.pdf"), "pdf", StandardCharsets.UTF_8);
        TableProvider.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", photo.getPath());
        TableProvider.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", song.getPath());
        // Mct is initialised before every test, after the providers are filled.
        Mct.getInstance().init(mApp, new LogImpl());
    }

    private void grant(String... permissions) {
        shadowOf(mApp).grantPermissions(permissions);
    }

    private void scan() throws Exception {
        // Scans into a "received" folder under the app's files directory, with no category
        // exclusion list.
        Mct.getInstance().extractInventory(new File(mApp.getFilesDir(), "received").getPath(), true, false, false, null, mProgress);
    }

    @Test
    public void inventoryWithCountsPerCategoryIsStoredInTheSourceDb() throws Exception {
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG);

        scan();

        // A completed scan reports full inventory progress as 100.
        assertEquals(100, Mct.getInstance().getFullInventoryProgress());
        DB db = new DB_SOURCE_SIDE(mApp);
        ItemCollection inventory = db.getItemCollection();
        assertEquals(1, inventory.getStandardItem("contacts.sync").getCount());
        assertEquals(1, inventory.getStandardItem("calllogs.sync").getCount());
        assertEquals(3, inventory.getStandardItem("sms.sync").getCount());
        assertEquals(0, inventory.getStandardItem("mms.sync").getCount());
        assertEquals(1, inventory.getMediaCountByType("photos.sync"));
        assertEquals(1, inventory.getMediaCountByType("music.sync"));
        assertEquals(1, inventory.getMediaCountByType("document.sync"));
        // The contacts item keeps the path of the exported file, and that file must not be empty.
        assertTrue(new File(inventory.getStandardItem("contacts.sync").getOriginalPath()).length() > 0);
        assertNotNull(inventory.getStandardItem("settings.sync"));
        assertNotNull(db.getSettings());
        db.close();
    }

    @Test
    public void categoryWithoutPermissionIsLeftOutAndMarkedDenied() throws Exception {
        // Only the contacts permissions are granted, so the SMS and call log items are marked
        // "source_perm_denied" with a count of 0.
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        scan();

        ItemCollection inventory = Mct.getInstance().getLocalInventory();
        assertEquals(1, inventory.getStandardItem("contacts.sync").getCount());
        assertEquals("source_perm_denied", inventory.getStandardItem("sms.sync").getStatus());
        assertEquals("source_perm_denied", inventory.getStandardItem("calllogs.sync").getStatus());
        assertEquals(0, inventory.getStandardItem("sms.sync").getCount());
    }

    @Test
    public void cancelledScanStopsTheExport() throws Exception {
        grant(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS);
        mStopAtFirstSms = true;

        scan();

        assertTrue(mCancelled);
        // The scan stops at the first SMS progress report, so one of the three messages is
        // counted.
        assertEquals(1, Mct.getInstance().getLocalInventory().getStandardItem("sms.sync").getCount());
    }

    @Test
    public void iosAndWindowsTargetsGetOnlyTheirCategories() throws Exception {
        grant(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        scan();

        // Trimming for "w" removes the SMS and call log items but keeps music. Trimming again for
        // "i" drops the music count to 0 and keeps photos. The same DB is read again after each
        // call.
        Mct.getInstance().removeCategoriesNotNeededByOs("w");
        DB db = new DB_SOURCE_SIDE(mApp);
        ItemCollection windows = db.getItemCollection();
        assertNull(windows.getStandardItem("sms.sync"));
        assertNull(windows.getStandardItem("calllogs.sync"));
        assertEquals(1, windows.getMediaCountByType("music.sync"));

        Mct.getInstance().removeCategoriesNotNeededByOs("i");
        ItemCollection ios = db.getItemCollection();
        assertEquals(0, ios.getMediaCountByType("music.sync"));
        assertEquals(1, ios.getMediaCountByType("photos.sync"));
        db.close();
    }

    @Test
    public void scanWithEveryCategoryExcludedStillEnds() throws Exception {
        // A null path and an exclusion list that names every category. The scan must still reach
        // 100 and count no media.
        Mct.getInstance().extractInventory(null, true, false, false, Arrays.asList("contacts.sync", "photos.sync",
                "videos.sync", "music.sync", "document.sync", "calllogs.sync", "messages.sync", "settings.sync", "wifi", "wallpapers"), mProgress);

        assertEquals(100, Mct.getInstance().getFullInventoryProgress());
        assertEquals(0, Mct.getInstance().getLocalInventory().getMediaCount());
    }
}

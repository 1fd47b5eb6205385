package com.minonia.mct.sdk.content.transfer.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.minonia.mct.android.ui.launcher.ClientInventoryDataSet;
import com.minonia.mct.android.ui.launcher.ClientInventoryReceiver;
import com.minonia.mct.android.ui.launcher.LauncherIntentService;
import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.TableProvider;
import com.minonia.mct.sdk.content.restore.RestoreManager;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.discovery.Identity;
import com.minonia.util.LogImpl;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One transfer between two phones in one JVM over 127.0.0.1: the source scans and serves with a
 * ServiceWrapper of its own, the target runs through the transfer service as the screens bind it.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {

    /**
     * The source's encryption key; pair uses it for the target too, except in wrongKeyIsRefused,
     * which passes a different key of the same length.
     */
    static final String KEY = "1234560000000000";
    final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, so last can iterate over the list while a receiver is adding to it.
     */
    final List<Intent> mBroadcasts = new CopyOnWriteArrayList<>();
    ServiceWrapper mSourceWrapper;
    TransferServiceRemoteInterface mSource;
    TransferServiceRemoteInterface mTarget;
    File mPhoto;
    File mReceived;

    /**
     * Ignores every callback, unlike StrictProgress, so errors reported during the scan in setUp
     * do not fail the test.
     */
    public static final ContentProgress NO_PROGRESS = new ContentProgress() {
        public void progress(ProgressInfo progressInfo) { }
        public void progress(String category, ProgressInfo progressInfo) { }
        public void complete() { }
        public void complete(String category, long size) { }
        public void error(Exception e) { }
        public void error(String category, Exception e) { }
        public void cancelled() { }
    };

    @Before
    public void setUp() throws Exception {
        // Clears all tables and registers the provider for each authority before seeding, because
        // the static table map would otherwise still hold the previous test's rows.
        TableProvider.setUp(ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms", "mms", MediaStore.AUTHORITY);
        // One phone-number data row; assertRestored later reads its data1 value back as proof of
        // the target's restore.
        TableProvider.put(ContactsContract.Data.CONTENT_URI, "contact_id", 1L, "raw_contact_id", 1L, "account_type", "com.google",
                "mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "+15550100", "data2", 2L);
        TableProvider.put(CallLog.Calls.CONTENT_URI, "_id", 1L, "number", "+15550101", "date", 1000L, "duration", 4L, "type", 1L, "new", 0L);
        TableProvider.put(Telephony.Sms.CONTENT_URI, "address", "+15550102", "body", "hi", "date", 2000L, "type", 1L);
        // A real file on external storage, named by the media row below, so the photo category has
        // bytes to send; its text "a photo" is compared after the transfer.
        mPhoto = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        FileUtils.writeStringToFile(mPhoto, "a photo", StandardCharsets.UTF_8);
        TableProvider.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", mPhoto.getPath());
        // Grants the permissions for the contact, SMS and call log providers before anything scans
        // or restores them.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        Mct.getInstance().init(mApp, new LogImpl());
        // Scans the seeded rows into an inventory under the cache directory. This must happen
        // before a test empties the providers, because the scan is where the source takes its data
        // from.
        Mct.getInstance().extractInventory(new File(mApp.getCacheDir(), "work").getPath(), true, false, false, null, NO_PROGRESS);

        // The source is driven through its own ServiceWrapper's stub, not through a bound service.
        mSourceWrapper = new ServiceWrapper(mApp);
        mSource = mSourceWrapper.getStub();
        mSource.setLocalVersion("14.3.0.0");
        // No port is hard-coded: tests always read the server's port back through getServerPort.
        assertTrue(mSource.startServer(0, false));
        mSource.setEncryptionKey(KEY);

        // Builds the real TransferService and registers its binder for its component, so code that
        // binds the service receives this same binder while the test calls it directly through the
        // cast interface.
        IBinder binder = Robolectric.buildService(TransferService.class).create().get()
                .onBind(new Intent("com.minonia.mct.sdk.TRANSFER_SERVICE"));
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, TransferService.class), binder);
        mTarget = (TransferServiceRemoteInterface) binder;
        mTarget.setLocalVersion("14.3.0.0");
        mReceived = new File(mApp.getFilesDir(), "received");
        // Recording starts before any test step, so progress broadcasts and "found" (the action
        // that sourceAnnouncesItselfAndServes passes to discover) are captured from the first one.
        record(TransferHandler.ACTION_TRANSFER_PROGRESS, "com.minonia.p2p.ACTION_GLOBAL_PROGRESS", "found");
    }

    @After
    public void tearDown() throws Exception {
        // Stops the source server after each test; brokenConnectionRetriesThenFails has already
        // stopped it, and it is called again here.
        mSource.stopServer();
    }

    /**
     * Registers a receiver with MCTBroadcastManager that appends every intent with one of these
     * actions to mBroadcasts. Receivers are never unregistered, so each call adds another one.
     */
    void record(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        MCTBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * Scans the whole list in arrival order and keeps the latest match, returning null when no
     * intent with this action has arrived.
     */
    Intent last(String action) {
        Intent last = null;
        for (Intent intent : mBroadcasts) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    /**
     * Points the target at the source's loopback port, sets the key the target uses, and sets the
     * pairing retry sleep to zero. This must run before any target call that talks to the source.
     */
    void pair(String key) throws Exception {
        mTarget.prepareTransfer("p2p", "127.0.0.1", mSource.getServerPort(), false);
        mTarget.setEncryptionKey(key);
        mTarget.setContentPairingRetrySleep(0);
    }

    /**
     * Waits at most 20 seconds for the target's transfer to stop: it pauses 100 ms first, then
     * polls every 50 ms. It fails if the transfer is still running, then drains the main looper so
     * posted work runs before the assertions.
     */
    void awaitEnd() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        Thread.sleep(100);
        while (mTarget.isTransferRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(mTarget.isTransferRunning());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sourceAnnouncesItselfAndServes() throws Exception {
        // The target listens for announcements made with the shared key and is told to report a
        // found peer under the action "found", which setUp records.
        mTarget.discover(200, null, "target", "Target", KEY, "found");
        mSource.broadcast(200, "source", "Source", KEY, "127.0.0.1", mSource.getServerPort());
        // Idles the main looper on each pass so work posted there can run; the loop ends at the
        // first "found" intent or after 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (last("found") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both announcing and listening are stopped before pairing.
        mSourceWrapper.pairing.stop();
        mTarget.stopDiscovery();

        // The found intent carries the source's Identity. Pairing with its key, on the port
        // checked below, shows that the announcement alone is enough to connect.
        Identity source = (Identity) last("found").getSerializableExtra("result");
        assertEquals(mSource.getServerPort(), source.getPort());
        pair(source.getKey());
        assertTrue(mTarget.getSourceInfoJSONString(5000).contains("14.3.0.0"));
    }

    @Test
    public void targetReceivesTheSelectedCategories() throws Exception {
        pair(KEY);
        assertTrue(mTarget.getSourceInfoJSONString(5000).length() > 0);
        // Fetches the source's media inventory; isMediaRetrieved then reports whether that
        // succeeded.
        mTarget.getMedia(5000, null, 0, false);
        assertTrue(mTarget.isMediaRetrieved());
        // Selects four categories as semicolon-separated entries of a name followed by two
        // numbers. Settings is not among them, which is what the check for a missing
        // settings.sync.json relies on.
        mTarget.getItemsFromUserInventory("contacts.sync:1:0;calllogs.sync:1:0;messages.sync:1:0;photos.sync:1:0", 5000, null, 0, false);
        // Both sides share these providers: the source exported its rows when it scanned, so from
        // here on every row in them was written by the target's restore.
        emptyProviders();

        // Runs in the background with mReceived as the destination; awaitEnd waits for it to
        // finish.
        mTarget.startTransfer(mReceived.getPath(), mReceived.getPath(), null, 100, true, false);
        awaitEnd();

        assertRestored();
        // The default is true, so this passes only if the key exists and is false: a finished
        // restore leaves no resume flag set.
        assertFalse(mApp.getSharedPreferences("RESTORE_DETAILS", 0).getBoolean("RESUME_RESTORE", true));
        // The photo lands under Camera inside the received folder, without the DCIM prefix of its
        // source path.
        assertEquals("a photo", FileUtils.readFileToString(new File(mReceived, "Camera/a.jpg"), StandardCharsets.UTF_8));
        assertTrue(FileUtils.readFileToString(new File(mReceived, "sms.sync.json"), StandardCharsets.UTF_8).contains("+15550102"));
        assertTrue(new File(mReceived, "contacts.sync.vcf").length() > 0);
        assertFalse(new File(mReceived, "settings.sync.json").exists());
        // The last progress broadcast carries the per-category tallies, and all four selected
        // categories must be complete.
        AllTransferableCategories tallies = (AllTransferableCategories) last(TransferHandler.ACTION_TRANSFER_PROGRESS).getSerializableExtra("tallies");
        assertTrue(tallies.isComplete());
        assertEquals(4, tallies.size());
        assertNotNull(last("com.minonia.p2p.ACTION_GLOBAL_PROGRESS"));
    }

    /**
     * Re-runs TableProvider.setUp, which clears the shared static table map and registers the same
     * authorities again, so only rows written afterwards remain.
     */
    void emptyProviders() {
        TableProvider.setUp(ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms", "mms", MediaStore.AUTHORITY);
    }

    /**
     * Reads the first row of each table the restore writes, and requires the contact to have
     * produced exactly one raw contact next to its data row. This only means something after
     * emptyProviders, because the seeded rows would also pass.
     */
    void assertRestored() throws Exception {
        assertEquals("+15550100", TableProvider.rows(ContactsContract.Data.CONTENT_URI).get(0).getAsString("data1"));
        assertEquals(1, TableProvider.rows(ContactsContract.RawContacts.CONTENT_URI).size());
        assertEquals("+15550101", TableProvider.rows(CallLog.Calls.CONTENT_URI).get(0).getAsString("number"));
        assertEquals("hi", TableProvider.rows(Telephony.Sms.CONTENT_URI).get(0).getAsString("body"));
    }

    @Test
    public void stoppedRestoreResumesFromTheSavedStateAfterARestart() throws Exception {
        pair(KEY);
        mTarget.getMedia(5000, null, 0, false);
        emptyProviders();
        mTarget.startTransfer(mReceived.getPath(), mReceived.getPath(), null, 100, true, false);
        // Stops the restore straight after the transfer starts. The checks below require that no
        // SMS row was written and that the resume flag was saved.
        mTarget.stopRestore(1);
        awaitEnd();
        assertTrue(TableProvider.rows(Telephony.Sms.CONTENT_URI).isEmpty());
        // Nothing was restored before the stop, so none of it counts as transferred yet.
        assertFalse(((AllTransferableCategories) last(TransferHandler.ACTION_TRANSFER_PROGRESS).getSerializableExtra("tallies")).isComplete());
        // The default is false here, the reverse of the completed case: the stop must have saved
        // RESUME_RESTORE as true.
        assertTrue(mApp.getSharedPreferences("RESTORE_DETAILS", 0).getBoolean("RESUME_RESTORE", false));

        // Resets the handler as a restart would, then resumes from the saved state alone, with no
        // new transfer.
        mTarget.resetTransferHandler();
        mTarget.resumeRestore();

        assertRestored();
        assertFalse(mApp.getSharedPreferences("RESTORE_DETAILS", 0).getBoolean("RESUME_RESTORE", true));
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The counts match the one contact, SMS and call log row seeded in setUp.
        assertEquals("Restored: 1 contacts, 1 text messages, 1 call logs, 0 settings", shadowOf(notifications)
                .getNotification(RestoreManager.MCT_SNT_RESTORE_NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void stoppedTransferEndsBothSides() throws Exception {
        // Adds the cancelled action to those setUp records. It is registered before the stop so
        // that broadcast is caught.
        record("com.minonia.mct.android.ui.transfer_cancelled");
        pair(KEY);
        mTarget.getMedia(5000, null, 0, false);
        mTarget.startTransfer(mReceived.getPath(), mReceived.getPath(), null, 100, true, false);
        // The stop is issued from the target side only; the source wrapper's status checked
        // afterwards shows that it reached the source too.
        mTarget.stopTransfer();
        awaitEnd();

        assertEquals(com.minonia.p2p.containers.Status.Statuses.cancelled, mSourceWrapper.transferStatus);
        assertNotNull(last("com.minonia.mct.android.ui.transfer_cancelled"));
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        // A key of the same length that differs from KEY, so the source must refuse: its info
        // comes back empty and no media is retrieved.
        pair("6543210000000000");
        assertEquals("", mTarget.getSourceInfoJSONString(5000));
        mTarget.getMedia(5000, null, 0, false);
        assertFalse(mTarget.isMediaRetrieved());
    }

    @Test
    public void olderPeerGetsLegacyCategoryNames() throws Exception {
        // Talks to the source with the p2p Client directly, outside TransferService, so the
        // version it declares can be changed between requests.
        com.minonia.p2p.Client older = new com.minonia.p2p.Client(null, null);
        older.setServer(new Identity("source", "Source", KEY, "127.0.0.1", mSource.getServerPort()));
        older.setEncryptionKey(KEY);
        // A one-element array, so the anonymous callback can hand the body back to the test.
        final String[] body = new String[1];
        com.minonia.p2p.callbacks.IGetItemCallback read = new com.minonia.p2p.callbacks.IGetItemCallback() {
            public void success(java.io.InputStream in, java.util.Map<String, List<String>> headers) {
                try {
                    body[0] = org.apache.commons.io.IOUtils.toString(in, StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
            public void error(com.minonia.p2p.common.P2PException exception) { }
            public void timeOut() { }
            public void unAuthorized() { }
        };
        older.setLocalVersion(new com.minonia.p2p.utilities.Version("14.3.0.0"));
        // At the source's own version, the name "sms" gets an empty body.
        older.getMessages("sms", 5000, read);
        assertEquals("", body[0]);

        // Declaring an older version makes the source answer the same name with the seeded SMS.
        older.setLocalVersion(new com.minonia.p2p.utilities.Version("14.2.0.0"));
        older.getMessages("sms", 5000, read);
        assertTrue(body[0].contains("+15550102"));
    }

    @Test
    public void brokenConnectionRetriesThenFails() throws Exception {
        pair(KEY);
        mTarget.getMedia(5000, null, 0, false);
        // The source is stopped after pairing and fetching the media list, so every download
        // during the transfer fails.
        mSource.stopServer();
        long start = System.currentTimeMillis();
        mTarget.startTransfer(mReceived.getPath(), mReceived.getPath(), null, 100, true, false);
        awaitEnd();

        // The transfer cannot end before MAX_ATTEMPTS retries of RETRY_DELAY_MS each have passed,
        // so the elapsed time must be at least their product.
        assertTrue(System.currentTimeMillis() - start >= TransferHandler.MAX_ATTEMPTS * TransferHandler.RETRY_DELAY_MS);
        // One failed item is recorded, and the photo file is never written.
        assertEquals(1, Mct.getInstance().getFailedItems().size());
        assertFalse(new File(mReceived, "Camera/a.jpg").exists());
    }

    @Test
    public void headlessStartFromQrCodeReceivesEverythingAndReportsTheInventory() throws Exception {
        // a launcher app names the service by its component, from its own package
        Intent start = new Intent().setClassName(mApp.getPackageName(), LauncherIntentService.class.getName())
                .putExtra(LauncherIntentService.EXTRA_QR_CODE, "127.0.0.1:" + mSource.getServerPort() + ";;;" + KEY);
        // The service must be exported for an app in another package to start it by its component.
        assertTrue(mApp.getPackageManager().resolveService(start, 0).serviceInfo.exported);
        // The QR extra packs the source's host, port and KEY into one string. startCommand runs
        // the transfer without any screen.
        Robolectric.buildService(LauncherIntentService.class, start).create().startCommand(0, 1);
        // Headless, the photo goes to the Camera folder on external storage, not to mReceived.
        File received = new File(Environment.getExternalStorageDirectory(), "Camera/a.jpg");
        long end = System.currentTimeMillis() + 20000;
        // Waits until the photo exists and the target's transfer has stopped, for at most 20
        // seconds, idling the main looper on each pass.
        while (!(received.exists() && !mTarget.isTransferRunning()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("a photo", FileUtils.readFileToString(received, StandardCharsets.UTF_8));
        assertTrue(ClientInventoryReceiver.isInventoryScanCompleted());
        // A count of 1 matches the single image row seeded in setUp.
        assertEquals(1, ClientInventoryDataSet.getInstance().getInventoryDataSet().get("photos.sync").getCount());
        assertTrue(ClientInventoryDataSet.getInstance().getInventoryDataSet().get("calllogs.sync").isChecked());
    }
}

/*
 * Exercises the SDK's content extractors and exporters against fake data served by TableProvider.
 * The data sources are contacts, call log, SMS/MMS, media files, calendar events and launcher
 * apps. Each test seeds provider rows, or files and package-manager entries, then runs one
 * extractor or export. It checks the counts returned and the content of the files written: a
 * vCard, JSON arrays or a zip. setUp re-registers the provider authorities and empties every table
 * before each test, so rows never leak between tests.
 */
package com.minonia.mct.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.minonia.mct.sdk.content.extraction.calendar.CalendarEventsStore;
import com.minonia.mct.sdk.content.extraction.calendar.CalendarMessage;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.extraction.messages.Result;
import com.minonia.mct.sdk.content.extractors.AggregatedContactsExtractor;
import com.minonia.mct.sdk.content.extractors.AppShortcutsExtractor;
import com.minonia.mct.sdk.content.extractors.DocumentsExtractor;
import com.minonia.mct.sdk.content.extractors.ImageExtractor;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.File;
import com.minonia.util.LogImpl;
import com.vallevel.transfer.impl.ContactVcardImpl;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ContentExtractionTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final LogImpl mLog = new LogImpl();
    private final ContentProgress mProgress = new StrictProgress();
    /**
     * Any error reported during a message export is rethrown as an AssertionError, so a failed
     * export fails the test instead of just returning a lower count.
     */
    private final MctMessagesUtil.ProgressListener mListener = new MctMessagesUtil.ProgressListener() {
        public void error(Exception e) { throw new AssertionError(e); }
        public void finished(int count) { }
        public void progress(int count, int total) { }
        public void cancelled(int count) { }
    };

    @Before
    public void setUp() {
        // Every authority the extractors query must be registered here; a query to an unregistered
        // authority would not reach TableProvider.
        TableProvider.setUp(ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms", "mms", MediaStore.AUTHORITY,
                CalendarContract.AUTHORITY);
    }

    @Test
    public void contactsAreWrittenToOneVcardFileAndContactsOfExchangeAreIgnored() throws Exception {
        // Contact 1 has three Data rows: a structured name, a phone of type 2 (Phone.TYPE_MOBILE)
        // and an event of type 3 (Event.TYPE_BIRTHDAY). These are expected to merge into one vCard
        // entry with FN, N, TEL and BDAY lines.
        TableProvider.put(ContactsContract.Data.CONTENT_URI, "contact_id", 1L, "raw_contact_id", 1L, "account_type", "com.google",
                "mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data1", "Ann Lee", "data2", "Ann", "data3", "Lee");
        TableProvider.put(ContactsContract.Data.CONTENT_URI, "contact_id", 1L, "raw_contact_id", 1L, "account_type", "com.google",
                "mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "+15550100", "data2", 2L);
        TableProvider.put(ContactsContract.Data.CONTENT_URI, "contact_id", 1L, "raw_contact_id", 1L, "account_type", "com.google",
                "mimetype", ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, "data1", "1990-01-02", "data2", 3L);
        // Contact 2 differs only in its account type. The test expects it to be counted as ignored
        // and left out of the vCard.
        TableProvider.put(ContactsContract.Data.CONTENT_URI, "contact_id", 2L, "raw_contact_id", 2L, "account_type", "com.android.exchange",
                "mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data1", "Office Desk");

        AggregatedContactsExtractor extractor = new AggregatedContactsExtractor(mContext, new ContactVcardImpl(mContext, R.xml.account));
        List<File> files = extractor.extract(mProgress);

        // The File id returned by the extractor is a filesystem path to the written vCard.
        String vcf = FileUtils.readFileToString(new java.io.File(files.get(0).getId()), StandardCharsets.UTF_8);
        assertTrue(vcf, vcf.contains("FN:Ann Lee") && vcf.contains("N:Lee;Ann") && vcf.contains("+15550100")
                && vcf.contains("BDAY:1990-01-02"));
        assertTrue(vcf, !vcf.contains("Office Desk"));
        assertEquals(1, extractor.getCount());
        assertEquals(1, extractor.getIgnoredCount());
    }

    @Test
    public void callLogIsExportedAsJson() throws Exception {
        // Call type OUTGOING_TYPE is expected to become direction "OUT", and the row id 7 becomes
        // the JSON id "c7". The date and duration are copied as "sent" and "duration".
        TableProvider.put(CallLog.Calls.CONTENT_URI, "_id", 7L, "number", "+15550101", "date", 1000L, "duration", 42L,
                "type", (long) CallLog.Calls.OUTGOING_TYPE, "new", 0L);
        Result result = new Result(mContext);

        assertEquals(1, new MctMessagesUtil(mContext, mLog).exportCalls(result, "calllogs.sync", mListener));

        JSONObject call = new JSONArray(FileUtils.readFileToString(result.getFile("calllogs.sync"), StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("c7", call.getString("id"));
        assertEquals("OUT", call.getString("direction"));
        assertEquals("+15550101", call.getJSONArray("recipients").getString(0));
        assertEquals(1000L, call.getLong("sent"));
        assertEquals(42L, call.getLong("duration"));
    }

    @Test
    public void smsAndMmsAreExportedAsJsonAndMmsAttachmentsZipped() throws Exception {
        // The SMS row uses type 1 and has no _id column; the exported JSON is expected to keep
        // body and date.
        TableProvider.put(Telephony.Sms.CONTENT_URI, "address", "+15550102", "body", "hello", "date", 2000L, "type", 1L);
        TableProvider.put(Telephony.Mms.CONTENT_URI, "_id", 5L, "date", 3L, "msg_box", 2L, "sub", "trip");
        TableProvider.put(android.net.Uri.parse("content://mms/5/addr"), "address", "+15550103", "type", 151L);
        TableProvider.put(android.net.Uri.parse("content://mms/part"), "_id", 9L, "mid", "5", "ct", "image/png");
        shadowOf(mContext.getContentResolver()).registerInputStream(android.net.Uri.parse("content://mms/part/9"),
                new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
        MctMessagesUtil util = new MctMessagesUtil(mContext, mLog);
        Result result = new Result(mContext);

        assertEquals(1, util.exportSms(result, "sms.sync", mListener));
        assertEquals(1, util.exportMms(result, "mms.sync", mListener));
        java.io.File zip = new java.io.File(mContext.getCacheDir(), "attachments.zip");
        // The part is stored as "5_9" (message id, underscore, part id), so the zip is expected to
        // hold one entry of 3 bytes under that name.
        assertEquals(1, ZipUtils.zipFolder(result.getAttachmentsFolder(), zip));

        JSONObject sms = new JSONArray(FileUtils.readFileToString(result.getFile("sms.sync"), StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("hello", sms.getString("body"));
        assertEquals(2000L, sms.getLong("date"));
        JSONObject mms = new JSONArray(FileUtils.readFileToString(result.getFile("mms.sync"), StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("trip", mms.getString("sub"));
        assertEquals("+15550103", mms.getJSONArray("addresses").getJSONObject(0).getString("address"));
        assertEquals("5_9", mms.getJSONArray("parts").getJSONObject(0).getString("file"));
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertEquals(3, zipFile.getEntry("5_9").getSize());
        }
    }

    @Test
    public void photosAndDocumentsAreListedAndPrivateFilesLeftOut() throws Exception {
        java.io.File storage = Environment.getExternalStorageDirectory();
        java.io.File photo = new java.io.File(storage, "DCIM/a.jpg");
        java.io.File otg = new java.io.File(storage, "SncrOtg/b.jpg");
        java.io.File document = new java.io.File(storage, "Documents/Report.PDF");
        // notes.xyz is written but not expected among the documents, while Report.PDF is, even
        // with its upper-case extension.
        for (java.io.File file : new java.io.File[] { photo, otg, document, new java.io.File(storage, "Documents/notes.xyz") }) {
            FileUtils.writeStringToFile(file, "x", StandardCharsets.UTF_8);
        }
        TableProvider.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", photo.getPath());
        TableProvider.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", otg.getPath());
        // The media table lists three images: one under DCIM, one under SncrOtg, and one path that
        // was never written to disk. Only the DCIM file is expected in the result, and the
        // extractor is expected to count one of the other two as protected content.
        TableProvider.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", new java.io.File(storage, "gone.jpg").getPath());

        ImageExtractor images = new ImageExtractor(mContext, mLog);
        List<File> photos = images.extract(mProgress);
        // A one-element array lets the anonymous progress subclass report a value back. The -1
        // start shows whether complete() was called at all; the expected 1 matches the single
        // one-byte document.
        final long[] completed = { -1 };
        List<File> documents = new DocumentsExtractor(mContext, mLog).extract(new StrictProgress() {
            @Override
            public void complete(String category, long size) {
                completed[0] = size;
            }
        });

        assertEquals(1, photos.size());
        assertEquals(photo.getAbsolutePath(), photos.get(0).getId());
        assertEquals(1, images.getProtectedContentCount());
        assertEquals(1, documents.size());
        assertEquals(document.getAbsolutePath(), documents.get(0).getId());
        assertEquals(1, completed[0]);
    }

    @Test
    public void localCalendarEventsAreReadWithRemindersAndMatchedById() throws Exception {
        // Calendar 3 is a LOCAL account. Event 11 belongs to it, and the reminder points back to
        // the event through event_id "11".
        TableProvider.put(CalendarContract.Calendars.CONTENT_URI, "_id", 3L, "account_name", "Phone", "calendar_displayName", "Phone",
                "ownerAccount", "me", "name", "Phone", "account_type", "LOCAL");
        TableProvider.put(CalendarContract.Events.CONTENT_URI, "_id", 11L, "calendar_id", 3L, "account_type", "LOCAL", "title", "Dentist",
                "dtstart", 5000L, "dtend", 6000L, "allDay", 0L, "deleted", 0L);
        TableProvider.put(CalendarContract.Reminders.CONTENT_URI, "_id", 1L, "event_id", "11", "method", 1L, "minutes", 15L);
        CalendarEventsStore store = new CalendarEventsStore(mContext, mLog, mContext.getContentResolver(), 0, 10);

        // The reminder minutes come out as the string "15" in JSON, and CalendarMessage then
        // parses them into the int 15.
        JSONArray events = store.iterateCursor(store.getCalendarEventsCursor(), store.getAccountType());

        assertEquals(1, events.length());
        JSONObject event = events.getJSONObject(0);
        assertEquals("Dentist", event.getString("title"));
        assertEquals("15", event.getJSONArray("Reminders").getJSONObject(0).getString("minutes"));
        CalendarMessage message = new CalendarMessage(event, mLog);
        assertEquals(15, message.getReminderArrayList().get(0).getMinutes());
        // A message carrying only the title "Dentist" is expected to match the stored event,
        // reported as "cal_" plus the event id 11.
        assertEquals("cal_11", store.findMatchingMessages(new CalendarMessage(new JSONObject().put("title", "Dentist"), mLog), 0).get(0));
    }

    @Test
    public void launcherAppsAreListedForShortcuts() throws Exception {
        addLauncherApp(mContext);
        java.io.File file = new java.io.File(mContext.getCacheDir(), "shortcuts.json");

        assertEquals(1, new AppShortcutsExtractor(mContext, mLog).extract(file, mProgress));

        JSONObject shortcut = new JSONArray(FileUtils.readFileToString(file, StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("com.example.notes", shortcut.getString("packageName"));
        assertEquals("Notes", shortcut.getString("shortLabel"));
    }

    /** Installs the launcher app "Notes" (com.example.notes). */
    static void addLauncherApp(Context context) {
        // Registering the ResolveInfo for a MAIN/LAUNCHER intent makes the package manager return
        // it when launcher activities are queried. Its nonLocalizedLabel becomes the shortcut's
        // shortLabel "Notes".
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.notes";
        info.activityInfo.name = "Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.example.notes";
        info.nonLocalizedLabel = "Notes";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }
}

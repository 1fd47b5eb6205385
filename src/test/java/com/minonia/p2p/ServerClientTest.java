/*
 * Runs a real Server on loopback against Client instances and checks each kind of request end to
 * end, including the HTTP status codes it fails with. Source plays the owner's device as the
 * IServerCallback the server asks for data, and Result records whichever callback a client request
 * ends in. setUp seeds Source with one photo and a contacts count, then starts the server on a
 * free port with KEY. client() then builds a client aimed at that port with a chosen version and
 * key, so each test sets Source fields, makes one client call and asserts on Result and Source.
 */
package com.minonia.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.minonia.p2p.callbacks.GetContactsInfo;
import com.minonia.p2p.callbacks.IAuthCallback;
import com.minonia.p2p.callbacks.IFeedbackScoreCallback;
import com.minonia.p2p.callbacks.IGeneratePinCallback;
import com.minonia.p2p.callbacks.IGetContactsCallback;
import com.minonia.p2p.callbacks.IGetContactsCardsCallback;
import com.minonia.p2p.callbacks.IGetDataCollectorCallback;
import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.callbacks.IGetItemCollectionResult;
import com.minonia.p2p.callbacks.IGetSettingsCallback;
import com.minonia.p2p.callbacks.IGetSourceInfoCallback;
import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.callbacks.IRequestCallback;
import com.minonia.p2p.callbacks.RawContentResult;
import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.CapabilitiesMatrix;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.Content;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.InventoryItems;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Progress;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.StorageSpace;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.settings.Bookmark;
import com.minonia.p2p.containers.settings.Bookmarks;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.containers.settings.Wifi;
import com.minonia.p2p.containers.settings.Wifis;
import com.minonia.p2p.discovery.Identity;
import com.minonia.p2p.events.DeviceInfo;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.handlers.server.ChunkedRequest;
import com.minonia.p2p.handlers.server.ChunkedResponse;
import com.minonia.p2p.helpers.EncryptionTest;
import com.minonia.p2p.io.ItemContainerStream;
import com.minonia.p2p.utilities.Version;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {

    /**
     * Shared by the server in setUp and by most clients. A client given any other key is what
     * makes requestWithoutTheSessionKeyIsRefused get refused.
     */
    static final String KEY = "1234000000000000";

    /**
     * Each test gets a fresh directory. The files made by file() live there and serve as real item
     * paths, and they are removed after the test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** The owner's side: an inventory that becomes ready once mReady is set. */
    class Source implements IServerCallback {
        /**
         * Seeded in setUp and handed out both as the full inventory and as the partial one.
         */
        final ItemCollection mCollection = new ItemCollection();
        final Map<String, Item> mItems = new HashMap<>();
        /**
         * Volatile because newerClientIsHeldUntilTheInventoryIsReady sets it from its own thread
         * while the server thread reads it through getCollection.
         */
        volatile boolean mReady;
        /**
         * Holds String.valueOf of the request the server reports as unauthorized. The refusal test
         * compares it with Server.GET_ITEMS.
         */
        volatile String mUnauthorized;
        /**
         * Plain JSON returned for the "sms" category; the messages test expects the client's
         * decrypted body to equal it byte for byte.
         */
        String mMessages = "[{\"body\":\"hi\"}]";

        @Override
        public IGetItemCollectionResult getItems(boolean refresh, int limit, Map<String, String> params, Map<String, String> headers) {
            // The answer reads mReady each time it is asked, not when getItems runs. getCollection
            // stays null until the flag is set, while the partial collection and the fixed 40
            // percent are always available; this is what the older client sees as "...@40".
            return new IGetItemCollectionResult() {
                public ItemCollection getCollection() {
                    return mReady ? mCollection : null;
                }

                public ItemCollection getPartialCollection() {
                    return mCollection;
                }

                public int getProgressPercentage() {
                    return 40;
                }

                // No stream and no Progress, so the server has to answer from the collections
                // alone.
                public InputStream getStream() {
                    return null;
                }

                public Progress getProgress() {
                    return null;
                }
            };
        }

        @Override
        public Item getItem(String id, Map<String, String> headers) {
            return mItems.get(id);
        }

        @Override
        public InputStream getMessages(String category, Map<String, String> headers) {
            // Only "sms" yields a stream. The test expects "mms", which gets null here, to reach
            // the client as an empty body rather than an error.
            return "sms".equals(category) ? new ByteArrayInputStream(mMessages.getBytes(StandardCharsets.UTF_8)) : null;
        }

        @Override
        public InputStream getMessages(int startAtNumber, int numberOfMessages, String category, Map<String, String> headers) {
            return null;
        }

        @Override
        public void unAuthorizedAccess(Object request, Map<String, String> headers) {
            mUnauthorized = String.valueOf(request);
        }

        Map<String, String> mHeaders;
        Status mStatus;
        /**
         * -1 lets the ping test tell that the callback ran, because it asserts a delay of zero or
         * more.
         */
        int mPingDelay = -1;
        Contact[] mContacts;
        Settings mSettings;
        FeedbackScore mScore;
        DataCollection mDataCollection;
        GetContactsInfo mCards;

        public FeedbackScore getFeedbackScore() {
            return mScore;
        }

        public String generatePin(int length, Map<String, String> headers) {
            // Returns the first length characters of "4321"; for length 4 that is "4321", the PIN
            // the auth test expects to pass. A length above 4 makes substring throw.
            return "4321".substring(0, length);
        }

        public void message(Status status, Map<String, String> headers) {
            mStatus = status;
        }

        public void ping(Map<String, String> headers, int delay) {
            mPingDelay = delay;
        }

        public Contact[] getContacts(Map<String, String> headers) {
            return mContacts;
        }

        public GetContactsInfo getContactsCards(Map<String, String> headers) {
            return mCards;
        }

        public SourceInfo getSourceInfo(Map<String, String> headers) {
            // Keeps the request headers so sourceInfosAreExchanged can read the client's own info
            // back out of the "get-source-info" header.
            mHeaders = headers;
            // Fixed info with os "i", which the client is expected to receive as the source's
            // info.
            return new SourceInfo("i", "17", "2.0", "2.0.1", "14.3.0.0", "");
        }

        public Settings getSettings(Map<String, String> headers) {
            return mSettings;
        }

        public DataCollection getDataCollection(Map<String, String> headers) {
            return mDataCollection;
        }

        /**
         * The remaining callbacks answer null, true or nothing, because no test here depends on
         * them.
         */
        public InputStream getCalls(int timeOut, Map<String, String> headers) { return null; }
        public DeviceInfo getDeviceInfo(Map<String, String> headers) { return null; }
        public boolean getGlobalStatus(Map<String, String> headers) { return true; }
        public IRawStreamResponse getRawStream(Map<String, String> headers) { return null; }
        public InputStream getApplicationShortcuts(Map<String, String> headers) { return null; }
        public CapabilitiesMatrix getCapabilitiesMatrix(Map<String, String> headers) { return null; }
        public StorageSpace getStorageSpace(Map<String, String> headers) { return null; }
        public void inventoryFilterReceived(InventoryItems items, Map<String, String> headers) { }
        public InputStream getMessagesAttachments(Map<String, String> headers) { return null; }
        public RawContentResult getRawContent(String id, Map<String, String> headers) { return null; }
        public InputStream getVCards(int startAt, int count, Map<String, String> headers) { return null; }
        public ChunkedResponse getChunkedItem(ChunkedRequest data) { return null; }
        public Content getItemThumb(String id, Map<String, String> headers) { return null; }
        public InputStream getAggregatedContacts(Map<String, String> headers) { return null; }
    }

    /** Records what a request ended in. */
    static class Result implements IItemCollectionCallback, IGetItemCallback, IAuthCallback, IGeneratePinCallback,
            IRequestCallback, IMessageCallback, IGetSourceInfoCallback, IGetContactsCallback, IGetSettingsCallback,
            IFeedbackScoreCallback, IGetDataCollectorCallback, IGetContactsCardsCallback {
        /**
         * Whatever a success variant delivered, such as a string, list, length or container. Tests
         * cast it to the type they expect.
         */
        Object mAnswer;
        boolean mNoContent;
        ItemCollection mCollection;
        String mPartial;
        byte[] mBody;
        P2PException mError;
        boolean mUnauthorized;

        public void success(ItemCollection collection) {
            mCollection = collection;
        }

        /**
         * Used when there is no partial inventory string; a source with no feedback score is
         * expected to land here as "none:0".
         */
        public void notReady(int percentage, Progress progress) {
            mPartial = "none:" + percentage;
        }

        public void notReady(int percentage, String partialInventory) {
            // The partial inventory string and the percentage joined by "@", e.g.
            // "photos:1:0;contacts.sync:3:0;" at 40 gives "photos:1:0;contacts.sync:3:0;@40".
            mPartial = partialInventory + "@" + percentage;
        }

        public void success(InputStream body, Map<String, List<String>> headers) {
            try {
                // Drains the whole body. An IOException becomes an AssertionError so the test
                // fails instead of hiding it.
                mBody = EncryptionTest.readAll(body);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // The "updated-size" header list, e.g. ["10"] in the item test, or null when the
            // header is absent.
            mAnswer = headers.get("updated-size");
        }

        public void success(int length, InputStream stream) {
            // Delegates with an empty header map, which leaves mAnswer null, and then overwrites
            // it with the length. The order matters, because the reverse would lose the length.
            success(stream, new HashMap<String, List<String>>());
            mAnswer = length;
        }

        public void success() {
            mAnswer = "done";
        }

        public void success(String response) {
            mAnswer = response;
        }

        public void success(SourceInfo sourceInfo) {
            mAnswer = sourceInfo;
        }

        public void success(Contact[] contacts) {
            mAnswer = contacts;
        }

        public void success(Settings settings) {
            mAnswer = settings;
        }

        public void success(FeedbackScore feedback) {
            mAnswer = feedback;
        }

        public void success(DataCollection dataCollection) {
            mAnswer = dataCollection;
        }

        public void noContent() {
            mNoContent = true;
        }

        public void unauthorized() {
            mUnauthorized = true;
        }

        /**
         * The client's own info with os "a". The server forwards it to Source in a header, where
         * sourceInfosAreExchanged decodes it.
         */
        public SourceInfo getTargetSourceInfo() {
            return new SourceInfo("a", "35", "2.0", "2.0.1", "14.3.0.0", "");
        }

        public String getTargetEVersion() {
            return "1";
        }

        public void error(P2PException exception) {
            mError = exception;
        }

        public void timeOut() {
            // A timeout is stored as an error too, so assertNull(result.mError) also proves the
            // request did not time out.
            mError = new P2PException("timeout");
        }

        public void unAuthorized() {
            mUnauthorized = true;
        }
    }

    Source mSource;
    Server mServer;

    @Before
    public void setUp() throws Exception {
        mSource = new Source();
        // One photo with id "7" in "photos" and one contacts.sync item with count 3. Together they
        // give the header inventory "photos:1:0;contacts.sync:3:0;" that two tests expect.
        mSource.mCollection.addMediaItem(new Item("7", "/sdcard/a.jpg", "", "pending", 10, new java.util.Date(0)), "photos");
        mSource.mCollection.addStandardItem("contacts.sync", new Item("contacts.sync", null, "pending", 0, 3));
        // The logger stays silent except for errors, which go to stderr so server-side failures
        // show in test output.
        mServer = new Server(null, new com.minonia.p2p.common.ILogging() {
            public void logInfo(String m) {}
            public void logDebug(String m) {}
            public void logError(String m) { System.err.println(m); }
            public void logError(Exception e) { e.printStackTrace(); }
            public void logError(String m, Exception e) { System.err.println(m); e.printStackTrace(); }
        });
        // The server is on 15.2: a 15.2 client waits for a ready inventory while a 15.1 client is
        // answered with the partial one.
        mServer.setLocalVersion(new Version("15.2"));
        mServer.setEncryptionKey(KEY);
        // Port 0 lets the system pick a free port. client() reads it back through
        // getListeningPort, so clients must be built after start.
        mServer.start(InetAddress.getByName("127.0.0.1"), 0, mSource);
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's setUp starts a fresh one with clean Source state.
        mServer.stop();
    }

    Client client(String version, String key) {
        // Each call gives a new client with its own version and key, so tests can mix clients that
        // differ only in those two values.
        Client client = new Client(null, null);
        client.setLocalVersion(new Version(version));
        client.setEncryptionKey(key);
        client.setServer(new Identity("server", "Server", "P2P", "127.0.0.1", mServer.getListeningPort()));
        return client;
    }

    @Test
    public void clientFetchesTheInventory() {
        // Set before the request, so getCollection answers at once with the full collection.
        mSource.mReady = true;
        Result result = new Result();
        client("15.2", KEY).getItems(5000, null, 0, false, result);

        assertNull(result.mError);
        assertEquals("7", result.mCollection.getMediaItems("photos").get("7").getId());
        assertEquals(3, result.mCollection.getStandardItem("contacts.sync").getCount());
        assertEquals("photos:1:0;contacts.sync:3:0;", result.mCollection.getHeaderInventory());
        // The server keeps the version the client sent with its request.
        assertEquals(Version.EQUAL, new Version("15.2").compare(mServer.getRemoteVersion()));
    }

    @Test
    public void olderClientGetsThePartialInventoryWhileNotReady() {
        Result result = new Result();
        // On 15.1 with mReady still false, the server answers notReady at once instead of waiting.
        client("15.1", KEY).getItems(5000, null, 0, false, result);

        assertNull(result.mCollection);
        assertEquals("photos:1:0;contacts.sync:3:0;@40", result.mPartial);
    }

    @Test
    public void newerClientIsHeldUntilTheInventoryIsReady() {
        // Sets mReady after 600 ms while the client waits. The client's 10000 ms limit must exceed
        // that delay, or the request would time out before the inventory is ready.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException ignore) {
                }
                mSource.mReady = true;
            }
        }).start();
        Result result = new Result();
        client("15.2", KEY).getItems(10000, null, 0, false, result);

        // A held 15.2 request must end in success only, never in a partial answer.
        assertNull(result.mPartial);
        assertNotNull(result.mCollection);
        assertEquals(1, result.mCollection.getMediaCountByType("photos"));
    }

    File file(String name, String text) throws IOException {
        File file = mFolder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void clientFetchesSeveralItemsAsOneStream() throws IOException {
        // Items whose paths point at real temp files, so the server has content to stream for ids
        // "1" and "2".
        mSource.mItems.put("1", new Item("1", file("a.txt", "first").getPath(), "", "pending", 5, null));
        mSource.mItems.put("2", new Item("2", file("b.txt", "second").getPath(), "", "pending", 6, null));
        Result result = new Result();
        client("15.2", KEY).getItemsAsZip(Arrays.asList("1", "2"), 5000, result);

        // The body is read as a zip. The manifest's content is not checked, and the entry order is
        // the manifest first, then the items in request order.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(result.mBody));
        StringBuilder entries = new StringBuilder();
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            String text = new String(EncryptionTest.readAll(zip), StandardCharsets.UTF_8);
            entries.append(entry.getName()).append('=').append(ItemContainerStream.MANIFEST.equals(entry.getName()) ? "" : text).append(';');
        }
        assertEquals("items.json=;1=first;2=second;", entries.toString());

        Result noIds = new Result();
        // A null id list is expected to be rejected with status 400 rather than returning an empty
        // zip.
        client("15.2", KEY).getItemsAsZip(null, 5000, noIds);
        assertEquals(400, ((P2PHttpException) noIds.mError).getStatusCode());
    }

    @Test
    public void clientFetchesAndDecryptsMessages() {
        Result result = new Result();
        client("15.2", KEY).getMessages("sms", 5000, result);
        assertEquals(mSource.mMessages, new String(result.mBody, StandardCharsets.UTF_8));

        Result none = new Result();
        client("15.2", KEY).getMessages("mms", 5000, none);
        assertEquals(0, none.mBody.length);

        Result noType = new Result();
        client("15.2", KEY).getMessages(null, 5000, noType);
        assertEquals(400, ((P2PHttpException) noType.mError).getStatusCode());
    }

    @Test
    public void requestWithoutTheSessionKeyIsRefused() {
        mSource.mReady = true;
        Result result = new Result();
        // Built with a key the server does not hold. Setting KEY on the server again keeps the
        // server on the same key setUp gave it.
        Client stranger = client("15.2", "9999000000000000");
        mServer.setEncryptionKey(KEY);
        stranger.getItems(5000, null, 0, false, result);

        assertTrue(result.mUnauthorized);
        assertNull(result.mCollection);
        // The server both answers unauthorized and reports the refused request to the owner's
        // side.
        assertEquals(Server.GET_ITEMS, mSource.mUnauthorized);
    }

    @Test
    public void targetChecksThePinTheSourceGenerated() {
        Result shown = new Result();
        client("15.2", KEY).generatePin(5000, "0000", shown);
        // A PIN request ends in the no-argument success, which records "done".
        assertEquals("done", shown.mAnswer);

        Result right = new Result();
        client("15.2", KEY).auth(5000, "4321", right);
        // The right PIN succeeds with an empty response string. A wrong one calls unauthorized and
        // leaves mAnswer null.
        assertEquals("", right.mAnswer);
        Result wrong = new Result();
        client("15.2", KEY).auth(5000, "1234", wrong);
        assertTrue(wrong.mUnauthorized);
        assertNull(wrong.mAnswer);
    }

    @Test
    public void pingAndStatusReachTheOwner() {
        Result ping = new Result();
        client("15.2", KEY).ping(5000, 1, "abc", ping);
        assertEquals("done", ping.mAnswer);
        assertTrue(mSource.mPingDelay >= 0);

        Result posted = new Result();
        // The posted status must reach Source.message with its state and class name unchanged.
        client("15.2", KEY).postGlobalStatus(new Status(Status.Statuses.progress, "photos.sync"), 5000, posted);
        assertEquals("done", posted.mAnswer);
        assertEquals(Status.Statuses.progress, mSource.mStatus.getStatus());
        assertEquals("photos.sync", mSource.mStatus.getCurrentClass());
    }

    @Test
    public void sourceInfosAreExchanged() {
        Result result = new Result();
        client("15.2", KEY).getSourceInfo(5000, result);

        assertEquals("i", ((SourceInfo) result.mAnswer).getOs());
        // The header carries the client's SourceInfo as base64 without line breaks. Decoding and
        // parsing it yields os "a" from Result.getTargetSourceInfo.
        String target = new String(Base64.decode(mSource.mHeaders.get("get-source-info"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertEquals("a", new SourceInfo(target).getOs());
    }

    @Test
    public void contactsSettingsScoreAndDataCollectionArrive() {
        Result none = new Result();
        // Source still has null contacts here; the test expects them to arrive as an empty array,
        // not as noContent or an error.
        client("15.2", KEY).getContacts(5000, none);
        assertEquals(0, ((Contact[]) none.mAnswer).length);
        mSource.mContacts = new Contact[] {new Contact("1", "", "", "", "Ann")};
        Result contacts = new Result();
        client("15.2", KEY).getContacts(5000, contacts);
        assertEquals("Ann", ((Contact[]) contacts.mAnswer)[0].getDisplayName());

        Result noSettings = new Result();
        // With null settings the client gets noContent, unlike contacts.
        client("15.2", KEY).getSettings(5000, noSettings);
        assertTrue(noSettings.mNoContent);
        Bookmarks bookmarks = new Bookmarks();
        bookmarks.getBookmarks().add(new Bookmark("1", "", "", "", "Home", "http://127.0.0.1/", "2"));
        Wifis wifis = new Wifis();
        wifis.getWifis().add(new Wifi("lab", "WPA", "secret"));
        // Only bookmarks and wifis are set. Parts that were null on the source must stay null
        // after the trip, as the user dictionary check shows.
        mSource.mSettings = new Settings(null, bookmarks, null, null, null, null, null, wifis);
        Result settings = new Result();
        client("15.2", KEY).getSettings(5000, settings);
        Settings received = (Settings) settings.mAnswer;
        assertEquals("http://127.0.0.1/", received.getBookmarks().getBookmarks().get(0).getUrl());
        assertEquals("lab", received.getWifis().getWifis().get(0).getSsid());
        assertNull(received.getUserDictionary());

        Result notReady = new Result();
        // A null score is answered as not ready with 0 percent, which goes to the Progress variant
        // of notReady.
        client("15.2", KEY).getFeedbackScore(5000, notReady);
        assertEquals("none:0", notReady.mPartial);
        mSource.mScore = new FeedbackScore();
        mSource.mScore.addScore(4);
        Result score = new Result();
        client("15.2", KEY).getFeedbackScore(5000, score);
        assertEquals(4, ((FeedbackScore) score.mAnswer).getScore());

        mSource.mDataCollection = new DataCollection();
        // The error code must come back as a key of the received errors map.
        mSource.mDataCollection.getErrors().add(1003);
        Result collection = new Result();
        client("15.2", KEY).getDataCollection(5000, collection);
        assertTrue(((DataCollection) collection.mAnswer).getErrors().getErrors().containsKey(1003));
    }

    @Test
    public void itemAndContactsCardsAreStreamed() throws IOException {
        mSource.mItems.put("1", new Item("1", file("a.txt", "grown file").getPath(), "", "pending", 5, null));
        Result item = new Result();
        // The file holds "grown file", 10 bytes, while the Item declares 5. The body follows the
        // file, and the "updated-size" header reports the real size "10".
        client("15.2", KEY).getItem(mSource.mItems.get("1"), 5000, item);
        assertEquals("grown file", new String(item.mBody, StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("10"), item.mAnswer);

        Result unknown = new Result();
        // An id Source does not know is expected to fail with 404.
        client("15.2", KEY).getItem(new Item("9", "/none", "", "pending", 1, null), 5000, unknown);
        assertEquals(404, ((P2PHttpException) unknown.mError).getStatusCode());

        // The cards answer is expected to arrive through success(int, InputStream), with the first
        // count, 2, as the length and the file's text as the body.
        mSource.mCards = new GetContactsInfo(2, 0, file("c.vcf", "BEGIN:VCARD").getPath());
        Result cards = new Result();
        client("15.2", KEY).getContactsCards(5000, cards);
        assertEquals(2, cards.mAnswer);
        assertEquals("BEGIN:VCARD", new String(cards.mBody, StandardCharsets.UTF_8));
    }
}

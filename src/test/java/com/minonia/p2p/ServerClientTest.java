package com.minonia.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.callbacks.IGetItemCollectionResult;
import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Progress;
import com.minonia.p2p.discovery.Identity;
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

    static final String KEY = "1234000000000000";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** The owner's side: an inventory that becomes ready once mReady is set. */
    class Source implements IServerCallback {
        final ItemCollection mCollection = new ItemCollection();
        final Map<String, Item> mItems = new HashMap<>();
        volatile boolean mReady;
        volatile String mUnauthorized;
        String mMessages = "[{\"body\":\"hi\"}]";

        @Override
        public IGetItemCollectionResult getItems(boolean refresh, int limit, Map<String, String> params, Map<String, String> headers) {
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
    }

    /** Records what a request ended in. */
    static class Result implements IItemCollectionCallback, IGetItemCallback {
        ItemCollection mCollection;
        String mPartial;
        byte[] mBody;
        P2PException mError;
        boolean mUnauthorized;

        public void success(ItemCollection collection) {
            mCollection = collection;
        }

        public void notReady(int percentage, Progress progress) {
            mPartial = "none:" + percentage;
        }

        public void notReady(int percentage, String partialInventory) {
            mPartial = partialInventory + "@" + percentage;
        }

        public void success(InputStream body, Map<String, List<String>> headers) {
            try {
                mBody = EncryptionTest.readAll(body);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        public void error(P2PException exception) {
            mError = exception;
        }

        public void timeOut() {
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
        mSource.mCollection.addMediaItem(new Item("7", "/sdcard/a.jpg", "", "pending", 10, new java.util.Date(0)), "photos");
        mSource.mCollection.addStandardItem("contacts.sync", new Item("contacts.sync", null, "pending", 0, 3));
        mServer = new Server(null, new com.minonia.p2p.common.ILogging() {
            public void logInfo(String m) {}
            public void logDebug(String m) {}
            public void logError(String m) { System.err.println(m); }
            public void logError(Exception e) { e.printStackTrace(); }
            public void logError(String m, Exception e) { System.err.println(m); e.printStackTrace(); }
        });
        mServer.setLocalVersion(new Version("15.2"));
        mServer.setEncryptionKey(KEY);
        mServer.start(InetAddress.getByName("127.0.0.1"), 0, mSource);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    Client client(String version, String key) {
        Client client = new Client(null, null);
        client.setLocalVersion(new Version(version));
        client.setEncryptionKey(key);
        client.setServer(new Identity("server", "Server", "P2P", "127.0.0.1", mServer.getListeningPort()));
        return client;
    }

    @Test
    public void clientFetchesTheInventory() {
        mSource.mReady = true;
        Result result = new Result();
        client("15.2", KEY).getItems(5000, null, 0, false, result);

        assertNull(result.mError);
        assertEquals("7", result.mCollection.getMediaItems("photos").get("7").getId());
        assertEquals(3, result.mCollection.getStandardItem("contacts.sync").getCount());
        assertEquals("photos:1:0;contacts.sync:3:0;", result.mCollection.getHeaderInventory());
        assertEquals(Version.EQUAL, new Version("15.2").compare(mServer.getRemoteVersion()));
    }

    @Test
    public void olderClientGetsThePartialInventoryWhileNotReady() {
        Result result = new Result();
        client("15.1", KEY).getItems(5000, null, 0, false, result);

        assertNull(result.mCollection);
        assertEquals("photos:1:0;contacts.sync:3:0;@40", result.mPartial);
    }

    @Test
    public void newerClientIsHeldUntilTheInventoryIsReady() {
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
        mSource.mItems.put("1", new Item("1", file("a.txt", "first").getPath(), "", "pending", 5, null));
        mSource.mItems.put("2", new Item("2", file("b.txt", "second").getPath(), "", "pending", 6, null));
        Result result = new Result();
        client("15.2", KEY).getItemsAsZip(Arrays.asList("1", "2"), 5000, result);

        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(result.mBody));
        StringBuilder entries = new StringBuilder();
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            String text = new String(EncryptionTest.readAll(zip), StandardCharsets.UTF_8);
            entries.append(entry.getName()).append('=').append(ItemContainerStream.MANIFEST.equals(entry.getName()) ? "" : text).append(';');
        }
        assertEquals("items.json=;1=first;2=second;", entries.toString());

        Result noIds = new Result();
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
        Client stranger = client("15.2", "9999000000000000");
        mServer.setEncryptionKey(KEY);
        stranger.getItems(5000, null, 0, false, result);

        assertTrue(result.mUnauthorized);
        assertNull(result.mCollection);
        assertEquals(Server.GET_ITEMS, mSource.mUnauthorized);
    }
}

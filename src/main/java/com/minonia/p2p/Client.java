/*
 * Runs the target side of the peer-to-peer protocol over HttpURLConnection. open builds each URL
 * and header set, and failed and fail turn statuses and exceptions into callback calls. getBody
 * and fetch are the two shared request paths: the first hands a live stream to the callback, the
 * second parses the whole body into a value. Call setServer before any request, because open reads
 * the peer's address and port, and call setEncryptionKey before any request whose body is
 * encrypted. Every request blocks the calling thread until it ends, so none may run on Android's
 * main thread.
 */
package com.minonia.p2p;

import android.os.Build;
import android.util.Base64;

import com.minonia.p2p.callbacks.IAuthCallback;
import com.minonia.p2p.callbacks.ICallback;
import com.minonia.p2p.callbacks.IFeedbackScoreCallback;
import com.minonia.p2p.callbacks.IGeneratePinCallback;
import com.minonia.p2p.callbacks.IGetContactsCallback;
import com.minonia.p2p.callbacks.IGetContactsCardsCallback;
import com.minonia.p2p.callbacks.IGetDataCollectorCallback;
import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.callbacks.IGetSettingsCallback;
import com.minonia.p2p.callbacks.IGetSourceInfoCallback;
import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.callbacks.IRequestCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.MinoniaIOUtils;
import com.minonia.p2p.utilities.Utilities;
import com.minonia.p2p.utilities.Version;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The P2P client on the target device: sends the requests of the Server's paths to the peer set
 * by setServer. Each request is synchronous and ends in exactly one call of its callback.
 */
public class Client {

    public static final String osVersion = Build.VERSION.RELEASE;

    /** Set by the owner to make the next download drop adjustLength bytes. */
    public int adjustFlag;
    public int adjustLength;

    private final IConfiguration mConfiguration;
    private final ILogging mLogging;
    private IPeer mServer;
    /**
     * Starts as Version.EMPTY, and open sends its string form as the version header on every
     * request, whether or not setLocalVersion has run.
     */
    private Version mLocalVersion = Version.EMPTY;
    private Version mRemoteVersion = Version.EMPTY;
    private String mRemoteOs;
    /**
     * Null until setEncryptionKey runs; from then on the key checksum goes out as the auth header
     * on every request.
     */
    private Encryption mEncryption;
    private String mKeyChecksum;

    public Client(IConfiguration configuration, ILogging logging) {
        mConfiguration = configuration;
        mLogging = logging;
    }

    public void setServer(IPeer server) {
        mServer = server;
    }

    public IPeer getServer() {
        return mServer;
    }

    public void setLocalVersion(Version version) {
        mLocalVersion = version;
    }

    public Version getLocalVersion() {
        return mLocalVersion;
    }

    public void setRemoteVersion(Version version) {
        mRemoteVersion = version;
    }

    public Version getRemoteVersion() {
        return mRemoteVersion;
    }

    public void setRemoteVersionAndOs(Version version, String os) {
        mRemoteVersion = version;
        mRemoteOs = os;
    }

    public void setEncryptionKey(String key) {
        mEncryption = new Encryption(key);
        // The checksum is taken of the trimmed key while Encryption gets the key as given, so keys
        // that differ only in surrounding spaces send the same auth header; a null key throws
        // NullPointerException.
        mKeyChecksum = Utilities.generateChecksum(key.trim());
    }

    public boolean isEncrypted() {
        return mEncryption != null;
    }

    HttpURLConnection open(String path, Map<String, String> params, Map<String, String> headers, int timeout) throws IOException {
        StringBuilder url = new StringBuilder("http://").append(mServer.getAddress()).append(':').append(mServer.getPort()).append(path);
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Keys and values are both form-encoded as UTF-8, so a space becomes + and & becomes
            // %26.
            url.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8.name()))
                    .append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8.name()));
            separator = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        // The same timeout, in milliseconds, bounds the connect and each read.
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        // Headers go on in a fixed order: version, auth checksum, configured custom headers, then
        // the call's own headers. setRequestProperty replaces an earlier value of the same name,
        // so per-call headers override custom ones.
        connection.setRequestProperty(Server.VERSION_HEADER, mLocalVersion.toString());
        if (mKeyChecksum != null) {
            connection.setRequestProperty(Server.AUTH_HEADER, mKeyChecksum);
        }
        HashMap<String, String> custom = mConfiguration == null ? null : mConfiguration.getCustomHeaders();
        if (custom != null) {
            for (Map.Entry<String, String> header : custom.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Nothing is sent yet; the caller's first getResponseCode makes the request.
        return connection;
    }

    /** Tells the callback of a failed status; false if the status is one the caller handles. */
    static boolean failed(int status, HttpURLConnection connection, ICallback callback) throws IOException {
        // 200 and 204 return false for the caller to handle; any other status is reported here,
        // and the caller must stop.
        if (status == HttpStatus.OK.getRequestStatus() || status == HttpStatus.NO_CONTENT.getRequestStatus()) {
            return false;
        }
        if (status == HttpStatus.UNAUTHORIZED.getRequestStatus()) {
            callback.unAuthorized();
        } else {
            // The status line's message becomes the exception text, for example 404 with Not
            // Found.
            callback.error(new P2PHttpException(status, connection.getResponseMessage()));
        }
        return true;
    }

    void fail(Exception e, ICallback callback) {
        // Timeouts go to timeOut without logging. Every other exception is logged when logging is
        // set and then reaches error, a P2PException as it is and anything else wrapped with its
        // message and cause.
        if (e instanceof SocketTimeoutException) {
            callback.timeOut();
        } else {
            if (mLogging != null) {
                mLogging.logError("request failed", e);
            }
            callback.error(e instanceof P2PException ? (P2PException) e : new P2PException(e.getMessage(), e));
        }
    }

    public void getItems(int timeout, String folder, int limit, boolean fileShare, IItemCollectionCallback callback) {
        getItems(null, timeout, folder, limit, fileShare, callback);
    }

    /** The inventory; with a user inventory, the inventory of just those contents. */
    public void getItems(String userInventory, int timeout, String folder, int limit, boolean fileShare, IItemCollectionCallback callback) {
        // LinkedHashMap keeps the query in the order limit, refresh, share, folder.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("refresh", "true");
        params.put("share", String.valueOf(fileShare));
        if (folder != null) {
            params.put("folder", folder);
        }
        Map<String, String> headers = new HashMap<>();
        // The user inventory travels as a header, not a query parameter.
        if (userInventory != null) {
            headers.put("user-inventory", userInventory);
        }
        try {
            HttpURLConnection connection = open(Server.GET_ITEMS, params, headers, timeout);
            try {
                int status = connection.getResponseCode();
                if (failed(status, connection, callback)) {
                    return;
                }
                Map<String, String> responseHeaders = Utilities.getMapFromHeaders(connection.getHeaderFields());
                String percentage = responseHeaders.get("progress-percentage");
                // A progress header that is not an integer throws NumberFormatException, which the
                // outer catch reports through error.
                int progress = percentage == null ? 0 : Integer.parseInt(percentage);
                // A 204 means the inventory is not ready yet. notReady gets the progress and, when
                // the peer sent one, the partial inventory string; the cast on null selects the
                // Progress overload.
                if (status == HttpStatus.NO_CONTENT.getRequestStatus()) {
                    String partialInventory = responseHeaders.get("partial-inventory");
                    if (partialInventory != null) {
                        callback.notReady(progress, partialInventory);
                    } else {
                        callback.notReady(progress, (com.minonia.p2p.containers.Progress) null);
                    }
                    return;
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = MinoniaIOUtils.toString(in);
                }
                // Malformed JSON throws JSONException, which also ends in error. The inventory and
                // x-share headers are copied onto the collection, with shared mode on only for
                // exactly "yes".
                ItemCollection collection = new JSONHelper().collectionFromJson(new JSONObject(body));
                collection.setHeaderInventory(responseHeaders.get("inventory"));
                collection.setSharedMode("yes".equals(responseHeaders.get("x-share")));
                callback.success(collection);
            } finally {
                // Disconnect runs on every path once open has succeeded, including the early
                // returns.
                connection.disconnect();
            }
        } catch (Exception e) {
            fail(e, callback);
        }
    }

    /** The listed items as one zip stream (see ItemContainerStream). */
    public void getItemsAsZip(List<String> ids, int timeout, IGetItemCallback callback) {
        Map<String, String> params = new HashMap<>();
        if (ids != null) {
            // Ids are joined with commas, so [a, b] gives ids=a,b; a null list sends no ids
            // parameter.
            params.put("ids", String.join(",", ids));
        }
        getBody(Server.GET_ITEMS_AS_ZIP, params, new HashMap<String, String>(), timeout, false, callback);
    }

    /** The messages of one category, decrypted with the session key; an empty body if none. */
    public void getMessages(String type, int timeout, IGetItemCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (type != null) {
            headers.put("message-type", type);
        }
        // Passing true forces decryption of any 200 body, even without the encrypted header.
        getBody(Server.GET_MESSAGES, new HashMap<String, String>(), headers, timeout, true, callback);
    }

    void getBody(String path, Map<String, String> params, Map<String, String> headers, int timeout, boolean encrypted, IGetItemCallback callback) {
        try {
            HttpURLConnection connection = open(path, params, headers, timeout);
            try {
                int status = connection.getResponseCode();
                if (failed(status, connection, callback)) {
                    return;
                }
                // A 204 becomes an empty stream, so the callback's success path runs the same way
                // as for a 200.
                InputStream body = status == HttpStatus.NO_CONTENT.getRequestStatus()
                        ? new java.io.ByteArrayInputStream(new byte[0]) : connection.getInputStream();
                // Decryption applies only to a 200, never to a 204, and happens when the flag
                // forces it or the server sends the encrypted header; it needs setEncryptionKey to
                // have run first.
                if ((encrypted || connection.getHeaderField(Server.ENCRYPTED_HEADER) != null) && status == HttpStatus.OK.getRequestStatus()) {
                    body = mEncryption.decrypt(body, connection.getContentLengthLong(), mLogging, null);
                }
                try {
                    // The stream is closed as soon as success returns, so the callback must read
                    // it fully before returning and must not keep it.
                    callback.success(body, connection.getHeaderFields());
                } finally {
                    body.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            fail(e, callback);
        }
    }

    /** Reads a body into an answer; may throw, which the request tells as an error. */
    interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /**
     * The parsed body of a 200 (decrypted if the server encrypted it). Null after a 204, when
     * noContent has run, or after a failure, which the callback has been told of.
     */
    <T> T fetch(String path, Map<String, String> params, Map<String, String> headers, int timeout, ICallback callback, Parser<T> parser, Runnable noContent) {
        try {
            HttpURLConnection connection = open(path, params, headers, timeout);
            try {
                int status = connection.getResponseCode();
                if (failed(status, connection, callback)) {
                    return null;
                }
                // On a 204 the request's own fallback runs instead of the parser, and the caller
                // gets null.
                if (status == HttpStatus.NO_CONTENT.getRequestStatus()) {
                    noContent.run();
                    return null;
                }
                InputStream body = connection.getInputStream();
                // Unlike getBody, decryption here follows only the server's encrypted header.
                if (connection.getHeaderField(Server.ENCRYPTED_HEADER) != null) {
                    body = mEncryption.decrypt(body, connection.getContentLengthLong(), mLogging, null);
                }
                try {
                    // The whole body is read into a string before parsing; if the parser throws,
                    // the stream closes, the connection disconnects and the outer catch reports
                    // error.
                    return parser.parse(MinoniaIOUtils.toString(body));
                } finally {
                    body.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            fail(e, callback);
            return null;
        }
    }

    /**
     * Takes alternating keys and values, keeps their order, and drops any pair whose value is
     * null, so map("status", "s", "class", null) yields only status. An odd number of arguments
     * throws ArrayIndexOutOfBoundsException.
     */
    static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    /** Asks the source to show a new PIN with as many digits as the given one. */
    public void generatePin(int timeout, String pin, final IGeneratePinCallback callback) {
        // Only the PIN's length is sent, never the PIN itself, so "4821" sends length=4. A 200 and
        // a 204 each end in one success call: the 204 through the fallback, the 200 because the
        // returned body is non-null.
        if (fetch(Server.GENERATE_PIN, map("length", String.valueOf(pin.length())), map(), timeout, callback, body -> body, () -> callback.success()) != null) {
            callback.success();
        }
    }

    /** Checks the PIN the user typed (its MD5 if so configured); a wrong PIN is unauthorized. */
    public void auth(int timeout, String pin, final IAuthCallback callback) {
        // When configured, the MD5 checksum replaces the clear PIN, and either one goes out in the
        // pin header.
        String sent = mConfiguration != null && mConfiguration.usePinMD5() ? Utilities.generateChecksum(pin) : pin;
        // Adapts the request callbacks to IAuthCallback, whose unauthorized method differs in case
        // from ICallback's unAuthorized.
        ICallback refused = new ICallback() {
            public void error(P2PException exception) {
                callback.error(exception);
            }

            public void timeOut() {
                callback.timeOut();
            }

            public void unAuthorized() {
                callback.unauthorized();
            }
        };
        String response = fetch(Server.AUTH, map(), map("pin", sent), timeout, refused, body -> body, () -> { });
        if (response != null) {
            callback.success(response);
        }
    }

    /** The server echoes the payload; success only if it came back whole. */
    public void ping(int timeout, int sequence, final String payload, IRequestCallback callback) {
        String echo = fetch(Server.PING, map("sequence", String.valueOf(sequence), "payload", payload), map(), timeout, callback, body -> body, () -> { });
        // A null payload is left out of the query by map, so an empty body counts as the echo; any
        // other mismatch is reported as error.
        if (echo != null && echo.equals(payload == null ? "" : payload)) {
            callback.success();
        } else if (echo != null) {
            callback.error(new P2PException("ping " + sequence + " came back altered"));
        }
    }

    public void postGlobalStatus(Status status, int timeout, IMessageCallback callback) {
        // Sends the status enum's name and the current class; a null class is left out of the
        // query.
        if (fetch(Server.POST_GLOBAL_STATUS, map("status", status.getStatus().name(), "class", status.getCurrentClass()), map(),
                timeout, callback, body -> body, () -> callback.success()) != null) {
            callback.success();
        }
    }

    /** The source's info; this side's own goes along Base64-encoded in "get-source-info". */
    public void getSourceInfo(int timeout, IGetSourceInfoCallback callback) {
        // A null event version leaves that header out.
        Map<String, String> headers = map("event-version", callback.getTargetEVersion());
        SourceInfo target = callback.getTargetSourceInfo();
        try {
            // This side's info is turned into JSON, then UTF-8 bytes, then Base64 without line
            // breaks, because a header value cannot hold newlines.
            if (target != null) {
                headers.put("get-source-info", Base64.encodeToString(target.asJson().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            // A JSON failure here ends the call before any request goes out.
            fail(e, callback);
            return;
        }
        SourceInfo info = fetch(Server.GET_SOURCE_INFO, map(), headers, timeout, callback, body -> new SourceInfo(new JSONObject(body)), () -> { });
        if (info != null) {
            callback.success(info);
        }
    }

    /** The source's contacts; none is an empty array. */
    public void getContacts(int timeout, final IGetContactsCallback callback) {
        // A 204 calls success with an empty array, so both outcomes reach success exactly once.
        Contact[] contacts = fetch(Server.GET_CONTACTS, map(), map(), timeout, callback,
                body -> new JSONHelper().contactsFromJson(new JSONArray(body)), () -> callback.success(new Contact[0]));
        if (contacts != null) {
            callback.success(contacts);
        }
    }

    public void getSettings(int timeout, IGetSettingsCallback callback) {
        // A 204 goes to the callback's own noContent rather than to success.
        Settings settings = fetch(Server.GET_SETTINGS, map(), map(), timeout, callback, body -> new Settings(new JSONObject(body)), callback::noContent);
        if (settings != null) {
            callback.success(settings);
        }
    }

    public void getFeedbackScore(int timeout, final IFeedbackScoreCallback callback) {
        // A 204 reports notReady with progress 0 and no progress object.
        FeedbackScore score = fetch(Server.GET_FEEDBACK_SCORE, map(), map(), timeout, callback,
                body -> new JSONHelper().feedbackScoreFromJson(new JSONObject(body)), () -> callback.notReady(0, null));
        if (score != null) {
            callback.success(score);
        }
    }

    /** The peer's data collection; none is an error with status 204. */
    public void getDataCollection(int timeout, final IGetDataCollectorCallback callback) {
        // A 204 becomes an error carrying status 204 and its description, not a success.
        DataCollection collection = fetch(Server.GET_DATA_COLLECTION, map(), map(), timeout, callback, body -> new DataCollection(new JSONObject(body)),
                () -> callback.error(new P2PHttpException(HttpStatus.NO_CONTENT.getRequestStatus(), HttpStatus.NO_CONTENT.getDescription())));
        if (collection != null) {
            callback.success(collection);
        }
    }

    /** The item's file (decrypted); header "updated-size" tells its length if it changed since the inventory. */
    public void getItem(Item item, int timeout, IGetItemCallback callback) {
        // Only the item id goes out; because the flag is false, decryption depends on the server's
        // encrypted header.
        getBody(Server.GET_ITEM, map("id", item.getId()), map(), timeout, false, callback);
    }

    /** The source's contacts as vCards (decrypted), with their count. */
    public void getContactsCards(int timeout, final IGetContactsCardsCallback callback) {
        getBody(Server.GET_CONTACTS_CARDS, map(), map(), timeout, false, new IGetItemCallback() {
            public void success(InputStream body, Map<String, List<String>> headers) {
                // The count comes from the first value of contacts-count, and an absent header
                // means 0. A non-number throws inside success, so getBody closes the stream and
                // then reports error.
                List<String> count = headers.get("contacts-count");
                callback.success(count == null ? 0 : Integer.parseInt(count.get(0)), body);
            }

            public void error(P2PException exception) {
                callback.error(exception);
            }

            public void timeOut() {
                callback.timeOut();
            }

            public void unAuthorized() {
                callback.unAuthorized();
            }
        });
    }
}

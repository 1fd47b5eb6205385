package com.minonia.p2p;

import android.os.Build;

import com.minonia.p2p.callbacks.ICallback;
import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.common.P2PHttpException;
import com.minonia.p2p.containers.ItemCollection;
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
    private Version mLocalVersion = Version.EMPTY;
    private Version mRemoteVersion = Version.EMPTY;
    private String mRemoteOs;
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
        mKeyChecksum = Utilities.generateChecksum(key.trim());
    }

    public boolean isEncrypted() {
        return mEncryption != null;
    }

    HttpURLConnection open(String path, Map<String, String> params, Map<String, String> headers, int timeout) throws IOException {
        StringBuilder url = new StringBuilder("http://").append(mServer.getAddress()).append(':').append(mServer.getPort()).append(path);
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8.name()))
                    .append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8.name()));
            separator = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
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
        return connection;
    }

    /** Tells the callback of a failed status; false if the status is one the caller handles. */
    static boolean failed(int status, HttpURLConnection connection, ICallback callback) throws IOException {
        if (status == HttpStatus.OK.getRequestStatus() || status == HttpStatus.NO_CONTENT.getRequestStatus()) {
            return false;
        }
        if (status == HttpStatus.UNAUTHORIZED.getRequestStatus()) {
            callback.unAuthorized();
        } else {
            callback.error(new P2PHttpException(status, connection.getResponseMessage()));
        }
        return true;
    }

    void fail(Exception e, ICallback callback) {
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
        Map<String, String> params = new LinkedHashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("refresh", "true");
        params.put("share", String.valueOf(fileShare));
        if (folder != null) {
            params.put("folder", folder);
        }
        Map<String, String> headers = new HashMap<>();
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
                int progress = percentage == null ? 0 : Integer.parseInt(percentage);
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
                ItemCollection collection = new JSONHelper().collectionFromJson(new JSONObject(body));
                collection.setHeaderInventory(responseHeaders.get("inventory"));
                collection.setSharedMode("yes".equals(responseHeaders.get("x-share")));
                callback.success(collection);
            } finally {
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
                InputStream body = status == HttpStatus.NO_CONTENT.getRequestStatus()
                        ? new java.io.ByteArrayInputStream(new byte[0]) : connection.getInputStream();
                if (encrypted && status == HttpStatus.OK.getRequestStatus()) {
                    body = mEncryption.decrypt(body, connection.getContentLengthLong(), mLogging, null);
                }
                try {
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
}

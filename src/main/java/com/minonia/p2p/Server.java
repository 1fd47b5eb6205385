package com.minonia.p2p;

import android.os.Build;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.handlers.server.GetItems;
import com.minonia.p2p.handlers.server.GetItemsAsZip;
import com.minonia.p2p.handlers.server.GetMessages;
import com.minonia.p2p.handlers.server.ResponseHandler;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.Utilities;
import com.minonia.p2p.utilities.Version;
import com.minonia.p2p.utilities.compatibility.Compatibility;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

/**
 * The P2P server on the source device: maps each request path to its handler. Once a session key
 * is set, a request must carry its checksum in the AUTH_HEADER or it is refused with 401.
 */
public class Server extends HttpEngine {

    public static final String GET_ITEMS = "/getItems";
    public static final String GET_ITEMS_AS_ZIP = "/getItemsAsZip";
    public static final String GET_MESSAGES = "/getMessages";
    /** The requesting peer's version. */
    public static final String VERSION_HEADER = "version";
    /** Checksum of the session key, proving the peer holds it. */
    public static final String AUTH_HEADER = "x-auth";

    public static final String osVersion = Build.VERSION.RELEASE;

    private final IConfiguration mConfiguration;
    private IServerCallback mCallback;
    private Encryption mEncryption;
    private String mKeyChecksum;
    private Version mLocalVersion = Version.EMPTY;
    private volatile Version mRemoteVersion = Version.EMPTY;
    private volatile long mLastActivity;

    public Server(IConfiguration configuration, ILogging logging) {
        super(logging);
        mConfiguration = configuration;
    }

    /** Listens on all addresses at the port (0 = any free port). */
    public void start(int port, IServerCallback callback) throws P2PException {
        start(null, port, callback);
    }

    public void start(InetAddress address, int port, IServerCallback callback) throws P2PException {
        mCallback = callback;
        try {
            start(address, port);
        } catch (IOException e) {
            throw new P2PException("cannot listen on port " + port, e);
        }
    }

    public String getServerAddress() {
        InetAddress address = getListeningAddress();
        return address == null ? null : address.getHostAddress();
    }

    public void setEncryptionKey(String key) {
        mEncryption = new Encryption(key);
        mKeyChecksum = Utilities.generateChecksum(key.trim());
    }

    public void setLocalVersion(Version version) {
        mLocalVersion = version;
    }

    public Version getLocalVersion() {
        return mLocalVersion;
    }

    /** The version the last request came with; EMPTY before any. */
    public Version getRemoteVersion() {
        return mRemoteVersion;
    }

    /** Wall-clock time of the last request, 0 before any. */
    public long getLastActivity() {
        return mLastActivity;
    }

    @Override
    protected Response serve(String uri, String method, Map<String, String> headers, Map<String, String> params) {
        mLastActivity = System.currentTimeMillis();
        String version = headers.get(VERSION_HEADER);
        if (version != null) {
            mRemoteVersion = new Version(version);
        }
        if (mKeyChecksum != null && !mKeyChecksum.equals(headers.get(AUTH_HEADER))) {
            mCallback.unAuthorizedAccess(uri, headers);
            return new Response(HttpStatus.UNAUTHORIZED, "", HttpStatus.UNAUTHORIZED.getDescription());
        }
        ResponseHandler handler;
        if (GET_ITEMS.equals(uri)) {
            handler = new GetItems(mLogging, mConfiguration, mCallback, uri, mEncryption, true, headers, params);
        } else if (GET_ITEMS_AS_ZIP.equals(uri)) {
            handler = new GetItemsAsZip(mLogging, mConfiguration, mCallback, uri, mEncryption, headers, params);
        } else if (GET_MESSAGES.equals(uri)) {
            handler = new GetMessages(mLogging, mConfiguration, mCallback, uri, mEncryption, headers);
        } else {
            return new Response(HttpStatus.NOT_FOUND, "", HttpStatus.NOT_FOUND.getDescription());
        }
        final Version remote = version != null ? mRemoteVersion : null;
        handler.setCompatibilityCallback(new ResponseHandler.CompatibilityCallback() {
            @Override
            public Compatibility getCompatibility() {
                return remote == null ? null : new Compatibility(remote);
            }
        });
        return handler.execute();
    }
}

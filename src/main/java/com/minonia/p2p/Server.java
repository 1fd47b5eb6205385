/*
 * Serves the P2P HTTP API on the source device. serve stamps each request's time and peer version,
 * and refuses it with 401 while a session key is set and its x-auth header doesn't match the key
 * checksum. It then either answers the control paths itself or builds a ResponseHandler for the
 * data paths. start must be given the IServerCallback before requests arrive, as serve and auth
 * call it without a null check. setEncryptionKey turns the header check on and supplies the
 * Encryption that every handler gets. The PIN stored by /generatePin is what /auth later compares
 * against.
 */
package com.minonia.p2p;

import android.os.Build;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.handlers.server.GetFile;
import com.minonia.p2p.handlers.server.GetItems;
import com.minonia.p2p.handlers.server.GetItemsAsZip;
import com.minonia.p2p.handlers.server.GetMessages;
import com.minonia.p2p.handlers.server.GetObject;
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

    /**
     * Request paths, compared by exact string equality against the uri serve receives; any other
     * uri gets 404.
     */
    public static final String GET_ITEMS = "/getItems";
    public static final String GET_ITEMS_AS_ZIP = "/getItemsAsZip";
    public static final String GET_MESSAGES = "/getMessages";
    public static final String GET_ITEM = "/getItem";
    public static final String GET_SOURCE_INFO = "/getSourceInfo";
    public static final String GET_CONTACTS = "/getContacts";
    public static final String GET_CONTACTS_CARDS = "/getContactsCards";
    public static final String GET_SETTINGS = "/getSettings";
    public static final String GET_FEEDBACK_SCORE = "/getFeedbackScore";
    public static final String GET_DATA_COLLECTION = "/getDataCollection";
    public static final String AUTH = "/auth";
    public static final String GENERATE_PIN = "/generatePin";
    public static final String PING = "/ping";
    public static final String POST_GLOBAL_STATUS = "/postGlobalStatus";
    /** The requesting peer's version. */
    public static final String VERSION_HEADER = "version";
    /** Checksum of the session key, proving the peer holds it. */
    public static final String AUTH_HEADER = "x-auth";
    /** Set on a response whose body is encrypted with the session key. */
    public static final String ENCRYPTED_HEADER = "x-encrypted";

    /**
     * The Android release string of this device, read once when the class loads.
     */
    public static final String osVersion = Build.VERSION.RELEASE;

    /**
     * Handed to every handler; auth also copes with it being null.
     */
    private final IConfiguration mConfiguration;
    /**
     * Set by start before listening.
     */
    private IServerCallback mCallback;
    /**
     * Null until setEncryptionKey, so handlers receive null until then.
     */
    private Encryption mEncryption;
    /**
     * Null until setEncryptionKey; while null, serve skips the x-auth check for every path.
     */
    private String mKeyChecksum;
    private Version mLocalVersion = Version.EMPTY;
    /**
     * Volatile so a value written while serving one request is seen by other threads, as for the
     * two fields below.
     */
    private volatile Version mRemoteVersion = Version.EMPTY;
    private volatile long mLastActivity;
    /**
     * The PIN from the last /generatePin; null until then, so /auth fails.
     */
    private volatile String mPin;

    public Server(IConfiguration configuration, ILogging logging) {
        super(logging);
        mConfiguration = configuration;
    }

    /** Listens on all addresses at the port (0 = any free port). */
    public void start(int port, IServerCallback callback) throws P2PException {
        start(null, port, callback);
    }

    /**
     * The callback is stored before listening so it is in place for the first request; an
     * IOException from binding becomes a P2PException naming the port.
     */
    public void start(InetAddress address, int port, IServerCallback callback) throws P2PException {
        mCallback = callback;
        try {
            start(address, port);
        } catch (IOException e) {
            throw new P2PException("cannot listen on port " + port, e);
        }
    }

    /**
     * The textual IP of the bound address, or null when HttpEngine reports none.
     */
    public String getServerAddress() {
        InetAddress address = getListeningAddress();
        return address == null ? null : address.getHostAddress();
    }

    /**
     * After this, every later request needs the checksum header, including /auth and /generatePin.
     * The checksum is taken of the trimmed key, so " 1234 " and "1234" give the same header value.
     */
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
        // The old stamp is kept for the ping delay before being overwritten; the stamp and remote
        // version are updated even for requests refused below.
        long previousActivity = mLastActivity;
        mLastActivity = System.currentTimeMillis();
        String version = headers.get(VERSION_HEADER);
        if (version != null) {
            // Only a request carrying the header changes the stored version; one without it leaves
            // the earlier value.
            mRemoteVersion = new Version(version);
        }
        // This check runs before routing, so once a key is set even /auth needs the checksum; a
        // missing header compares unequal and is refused.
        if (mKeyChecksum != null && !mKeyChecksum.equals(headers.get(AUTH_HEADER))) {
            mCallback.unAuthorizedAccess(uri, headers);
            return new Response(HttpStatus.UNAUTHORIZED, "", HttpStatus.UNAUTHORIZED.getDescription());
        }
        ResponseHandler handler;
        if (AUTH.equals(uri)) {
            return auth(uri, headers);
        } else if (GENERATE_PIN.equals(uri)) {
            // The "length" parameter must be a decimal integer; the returned PIN replaces any
            // earlier one, and the reply body is empty.
            mPin = mCallback.generatePin(Integer.parseInt(params.get("length")), headers);
            return new Response(HttpStatus.OK, "", "");
        } else if (PING.equals(uri)) {
            // Example: previous request at 1000 ms, this one at 1250 ms gives a delay of 250; the
            // very first request gives 0. The "payload" parameter is echoed back as the body.
            mCallback.ping(headers, previousActivity == 0 ? 0 : (int) (mLastActivity - previousActivity));
            return new Response(HttpStatus.OK, "", params.get("payload"));
        } else if (POST_GLOBAL_STATUS.equals(uri)) {
            // "status" must be the exact name of a Status.Statuses constant, since valueOf throws
            // otherwise; "class" is passed as given.
            mCallback.message(new Status(Status.Statuses.valueOf(params.get("status")), params.get("class")), headers);
            return new Response(HttpStatus.OK, "", "");
        } else if (GET_ITEMS.equals(uri)) {
            handler = new GetItems(mLogging, mConfiguration, mCallback, uri, mEncryption, true, headers, params);
        } else if (GET_ITEMS_AS_ZIP.equals(uri)) {
            handler = new GetItemsAsZip(mLogging, mConfiguration, mCallback, uri, mEncryption, headers, params);
        } else if (GET_MESSAGES.equals(uri)) {
            handler = new GetMessages(mLogging, mConfiguration, mCallback, uri, mEncryption, headers);
        } else if (GET_ITEM.equals(uri) || GET_CONTACTS_CARDS.equals(uri)) {
            // The single item and the contacts cards are both served as a file body by GetFile.
            handler = new GetFile(mLogging, mConfiguration, mCallback, uri, mEncryption, headers, params);
        } else if (GET_SOURCE_INFO.equals(uri) || GET_CONTACTS.equals(uri) || GET_SETTINGS.equals(uri)
                || GET_FEEDBACK_SCORE.equals(uri) || GET_DATA_COLLECTION.equals(uri)) {
            handler = new GetObject(mLogging, mConfiguration, mCallback, uri, mEncryption, headers);
        } else {
            return new Response(HttpStatus.NOT_FOUND, "", HttpStatus.NOT_FOUND.getDescription());
        }
        // Captures this request's version only. Without the header, the handler gets no
        // Compatibility even if an earlier request sent one, and a later request can't change what
        // this handler sees.
        final Version remote = version != null ? mRemoteVersion : null;
        handler.setCompatibilityCallback(new ResponseHandler.CompatibilityCallback() {
            @Override
            public Compatibility getCompatibility() {
                return remote == null ? null : new Compatibility(remote);
            }
        });
        // The handler builds the whole response, which serve returns unchanged.
        return handler.execute();
    }

    /** 200 with this instance's id when the "pin" header is the PIN last generated (its MD5 if so configured), else 401. */
    Response auth(String uri, Map<String, String> headers) {
        // Reads the volatile PIN once, so the null check and the comparison see the same value
        // even if /generatePin runs meanwhile.
        String pin = mPin;
        boolean md5 = mConfiguration != null && mConfiguration.usePinMD5();
        // Example: PIN "1234" with MD5 off needs the header pin "1234"; with MD5 on it needs the
        // checksum of "1234".
        if (pin != null && (md5 ? Utilities.generateChecksum(pin) : pin).equals(headers.get("pin"))) {
            // Without a configuration the body is empty instead of the instance id.
            return new Response(HttpStatus.OK, "", mConfiguration == null ? "" : mConfiguration.getIdentity().getInstanceId());
        }
        // A wrong or missing pin is reported to the owner with the uri before 401 is returned.
        mCallback.unAuthorizedAccess(uri, headers);
        return new Response(HttpStatus.UNAUTHORIZED, "", HttpStatus.UNAUTHORIZED.getDescription());
    }
}

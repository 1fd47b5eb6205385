/*
 * Describes a peer device and app: OS code, versions, secondary port, data formats, session id,
 * feature flags, and optional lists of connections and protocols. asJson writes every field under
 * the key constants, and setFromJSONObject reads them back; it requires the string keys and both
 * arrays but treats the flags as optional. The two lists are null when empty: the add methods
 * create them on first use, the clear methods and parsing of an empty array set them back to null,
 * and asJson writes null or empty lists as empty arrays. Lookups such as getConnectionWifiP2PId
 * and getLinkSpeedForSSID scan the connection list for the first match.
 */
package com.minonia.p2p.events;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceInfo implements Serializable {

    /**
     * Short one-letter OS codes used in the os field; toString returns the code rather than the
     * constant name, so android prints as a.
     */
    public enum Os {
        ios("i"),
        android("a"),
        blackberry("b"),
        windows("w"),
        unknown("u");

        /**
         * gets the short OS code
         *
         * @return the short OS code
         */
        public String toString() {
            return name;
        }

        /**
         * @param objName the short OS code
         * @return the matching Os, or unknown
         */
        public static Os fromString(String objName) {
            // Comparison ignores case, so A and a both give android; any other code, including
            // empty, gives unknown. A null argument throws a NullPointerException because
            // equalsIgnoreCase is called on it.
            if (objName.equalsIgnoreCase(android.toString()))
                return android;

            if (objName.equalsIgnoreCase(ios.toString()))
                return ios;

            if (objName.equalsIgnoreCase(blackberry.toString()))
                return blackberry;

            if (objName.equalsIgnoreCase(windows.toString()))
                return windows;

            return unknown;
        }

        /**
         * @param objName the short OS code
         * @return the full OS name for the code
         */
        public static String fullOSname(String objName) {
            // Same matching as fromString, but returns the toString of the corresponding constant
            // in the containers Os enum, falling back to its unknown constant.
            if (objName.equalsIgnoreCase(android.toString()))
                return com.minonia.p2p.containers.Os.android.toString();

            if (objName.equalsIgnoreCase(ios.toString()))
                return com.minonia.p2p.containers.Os.ios.toString();

            if (objName.equalsIgnoreCase(blackberry.toString()))
                return com.minonia.p2p.containers.Os.blackberry.toString();

            if (objName.equalsIgnoreCase(windows.toString()))
                return com.minonia.p2p.containers.Os.windows.toString();

            return com.minonia.p2p.containers.Os.unknown.toString();
        }

        /**
         * The short code returned by toString and compared by fromString and fullOSname.
         */
        private final String name;

        private Os(String val) {
            this.name = val;
        }

    }

    // Initialize the SourceInfo version to v2
    private String sourceInfoVersion = "v2";
    /**
     * String fields start empty rather than null, so a fresh instance still serializes a string
     * under every key.
     */
    private String os = "";
    private String osVersion = "";
    private String appVersion = "";
    private String internalVersion = "";
    /**
     * Used only when no constructor argument, parsed value or setter replaces it.
     */
    private String compatibilityVersion = "14.3.0.0";
    private String secondaryPort = "";

    private String contactsFormat = "";
    private String messagesFormat = "";
    private String callLogsFormat = "";
    private String sessionid = "";

    /**
     * Key names shared by asJson and setFromJSONObject; changing one alters the JSON in both
     * directions, so JSON written with the old name no longer parses.
     */
    public static final String SI_SESSION_ID = "sessionid";
    public static final String SOURCEINFO_VERSION = "sourceInfoVersion";
    public static final String OS = "os";
    public static final String OS_VERSION = "osVersion";
    public static final String APP_VERSION = "appVersion";
    public static final String INTERNAL_VERSION = "internalVersion";
    public static final String COMPATIBILITY_VERSION = "compatibilityVersion";
    public static final String SOURCE_SECONDARY_PORT = "secondaryPort";
    public static final String MESSAGES_FORMAT = "messagesFormat";
    public static final String CONTACTS_FORMAT = "contactsFormat";
    public static final String CALL_LOGS_FORMAT = "callLogsFormat";

    /**
     * Flags default to false and are optional when parsing, so JSON lacking them leaves these
     * values unchanged.
     */
    private boolean heif = false;
    private boolean hevc = false;
    private boolean fileSharing = false;
    private boolean isMusicSubscriptionAvailable = false;
    public static final String IOS_HEIF = "heif";
    public static final String IOS_HEVC = "hevc";
    public static final String FILE_SHARING = "share";
    public static final String MUSIC_SUBSCRIPTION = "musicSubscription";

    /**
     * Null means no entries; the add methods create a list on first use and the clear methods
     * reset it to null.
     */
    private ArrayList <Connection> connectionList = null;
    private ArrayList <Protocol> protocolList = null;
    public static final String PROTOCOL_LIST = "protocols";
    public static final String CONNECTION_LIST = "connections";
    /**
     * A non-static inner class, so each Connection keeps a reference to its SourceInfo, and Java
     * serialization writes that along with it. Fields are stored exactly as given; linkspeed is
     * kept as text and parsed only by getLinkSpeedForSSID.
     */
    private class Connection implements Serializable {
        private Boolean isPrimary;
        private String type;
        private String status;
        private String linkspeed;
        private String ssid;
        private String passcode;
        private String wifiP2PID;
        public static final String CONN_PRIMARY = "isPrimary";
        public static final String CONN_TYPE = "type";
        public static final String CONN_STATUS = "status";
        public static final String CONN_LINKSPEED = "linkspeed";
        public static final String CONN_SSID = "ssid";
        public static final String CONN_PASSCODE = "passcode";
        public static final String CONN_WIFI_P2PSSID = "wifiP2PID";

        public Connection(Boolean isPrimary, String type, String status, String linkSpeed, String ssid, String passcode, String wifiP2PID) {
            this.isPrimary = isPrimary;
            this.type = type;
            this.status = status;
            this.linkspeed = linkSpeed;
            this.ssid = ssid;
            this.passcode = passcode;
            this.wifiP2PID = wifiP2PID;
        }
    }

    /**
     * Like Connection, an inner class holding a primary flag and a type string, one per element of
     * the protocols array.
     */
    private class Protocol implements Serializable {
        private Boolean isPrimary;
        private String type;
        public static final String PROTOCOL_PRIMARY = "isPrimary";
        public static final String PROTOCOL_TYPE = "type";

        public Protocol(Boolean isPrimary, String type) {
            this.isPrimary = isPrimary;
            this.type = type;
        }
    }

    /**
     * Appends without checking for duplicates, so the same connection added twice appears twice in
     * asJson output; always returns true.
     */
    public Boolean addConnection(Boolean isPrimary, String type, String status, String linkSpeed, String ssid, String passcode, String wifiP2PId) {
        Connection connectionObj = new Connection(isPrimary,type,status, linkSpeed, ssid, passcode, wifiP2PId);
        try {
        if (connectionList == null) {
            connectionList = new ArrayList<Connection>();
        }
        if (connectionList != null) {
            connectionList.add(connectionObj);
        }
        }
        catch (Exception ex) {
        }

        return true;
    }

    /**
     * Empties the list and then drops it, so getConnectionList returns null afterwards, not an
     * empty list; always returns true.
     */
    public Boolean clearConnectionList() {

        if (connectionList != null) {
            connectionList.clear();
        }
        connectionList = null;

        return true;
    }

    /**
     * Returns the field itself, so changes made through it change this object; it is null when
     * there are no connections.
     */
    public ArrayList <Connection> getConnectionList() {
        return connectionList;
    }

    /**
     * Mirrors addConnection for protocols: the list is created on first use, duplicates are kept
     * and the result is always true.
     */
    public Boolean addProtocol(Boolean isPrimary, String type) {
        Protocol protocolObj = new Protocol(isPrimary, type);
        try {
            if (protocolList == null) {
                protocolList = new ArrayList<Protocol>();
            }
            if (protocolList != null) {
                protocolList.add(protocolObj);
            }
        }
        catch (Exception ex) {
        }

        return true;
    }

    public Boolean clearProtocolList() {

        if (protocolList != null) {
            protocolList.clear();
        }
        protocolList = null;

        return true;
    }

    public ArrayList <Protocol> getProtocolList() {
        return protocolList;
    }

    /**
     * Leaves all scalar fields at their declared defaults and both lists null.
     */
    public SourceInfo() {
        isMusicSubscriptionAvailable = false;
        connectionList = null;
        protocolList = null;
    }

    /**
     * Sets the six given fields on top of the defaults; formats, session id, flags and lists keep
     * their defaults.
     */
    public SourceInfo(String os, String osVersion, String appVersion, String internalVersion, String compatibilityVersion, String secondaryPort) {
        this();
        this.os = os;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.internalVersion = internalVersion;
        this.compatibilityVersion = compatibilityVersion;
        this.secondaryPort = secondaryPort;
    }

    /**
     * Copies every field, but the two lists by reference: when the source already holds a list,
     * adding a connection or protocol through either instance shows it in both, and clearing one
     * also empties the other's list.
     */
    public SourceInfo(SourceInfo sourceInfo) {
        this.sourceInfoVersion = sourceInfo.sourceInfoVersion;
        this.os = sourceInfo.os;
        this.osVersion = sourceInfo.osVersion;
        this.appVersion = sourceInfo.appVersion;
        this.internalVersion = sourceInfo.internalVersion;
        this.compatibilityVersion = sourceInfo.compatibilityVersion;
        this.secondaryPort = sourceInfo.secondaryPort;
        this.contactsFormat = sourceInfo.contactsFormat;
        this.messagesFormat = sourceInfo.messagesFormat;
        this.callLogsFormat = sourceInfo.callLogsFormat;
        this.sessionid = sourceInfo.sessionid;
        this.heif = sourceInfo.heif;
        this.hevc = sourceInfo.hevc;
        this.fileSharing = sourceInfo.fileSharing;
        this.isMusicSubscriptionAvailable = sourceInfo.isMusicSubscriptionAvailable;
        this.connectionList = sourceInfo.connectionList;
        this.protocolList = sourceInfo.protocolList;
    }

    /**
     * A JSONException is swallowed. If the text is not JSON, every field keeps its default; if a
     * required key is missing, fields read before it hold parsed values while the rest keep their
     * defaults.
     */
    public SourceInfo(String json) {
        this();
        try {
            setFromJSONObject(new JSONObject(json));
        }
        catch (JSONException je) {
        }
    }

    /**
     * Declares JSONException but catches it internally, giving the same partial result as the
     * String constructor when a key is missing.
     */
    public SourceInfo(JSONObject jsonObj) throws JSONException {
        this();
        try {
            setFromJSONObject(jsonObj);
        }
        catch (JSONException je) {
        }
    }

    public void setFromJSONObject(JSONObject jsonObj) throws JSONException {
        // Each getString key is required and read in this order; the first missing key throws,
        // leaving fields read before it updated and the rest as they were.
        sourceInfoVersion = jsonObj.getString(SOURCEINFO_VERSION);
        os = jsonObj.getString(OS);
        osVersion = jsonObj.getString(OS_VERSION);
        appVersion = jsonObj.getString(APP_VERSION);
        internalVersion = jsonObj.getString(INTERNAL_VERSION);
        compatibilityVersion = jsonObj.getString(COMPATIBILITY_VERSION);
        secondaryPort = jsonObj.getString(SOURCE_SECONDARY_PORT);
        contactsFormat = jsonObj.getString(CONTACTS_FORMAT);
        messagesFormat = jsonObj.getString(MESSAGES_FORMAT);
        callLogsFormat = jsonObj.getString(CALL_LOGS_FORMAT);
        sessionid = jsonObj.getString(SI_SESSION_ID);
        // heif and hevc share one try block: if heif is missing, hevc is not read either, so JSON
        // holding only hevc leaves both flags unchanged.
        try {
            heif = jsonObj.getBoolean(IOS_HEIF);
            hevc = jsonObj.getBoolean(IOS_HEVC);
        }
        catch (Exception ex) {
        }
        // Optional file sharing flag.
        try {
            fileSharing = jsonObj.getBoolean(FILE_SHARING);
        }
        catch (Exception ex) {
        }
        // Optional music subscription flag.
        try {
            isMusicSubscriptionAvailable = jsonObj.getBoolean(MUSIC_SUBSCRIPTION);
        }
        catch (Exception ex) {
        }
        // The list is reset before the required connections array is read; each element needs all
        // seven keys, and a missing one throws with the list holding only the elements parsed so
        // far.
        connectionList = null;
        JSONArray connArray = jsonObj.getJSONArray(CONNECTION_LIST);
            if (connArray.length() > 0) {
                connectionList = new ArrayList<Connection>();
                if (connectionList != null) {
                    for (int i = 0; i < connArray.length(); i++) {
                        JSONObject c = connArray.getJSONObject(i);
                        Boolean isPrimary = c.getBoolean(Connection.CONN_PRIMARY);
                        String connType = c.getString(Connection.CONN_TYPE);
                        String connStatus = c.getString(Connection.CONN_STATUS);
                        String connLinkSpeed = c.getString(Connection.CONN_LINKSPEED);
                        String connSsid = c.getString(Connection.CONN_SSID);
                        String connPasscode = c.getString(Connection.CONN_PASSCODE);
                        String connWifiSSID = c.getString(Connection.CONN_WIFI_P2PSSID);
                        Connection connObj = new Connection (isPrimary, connType, connStatus, connLinkSpeed, connSsid, connPasscode,connWifiSSID);
                        connectionList.add(connObj);
                    }
                }
            }
        // Read after connections, so if the connections step throws, protocolList keeps whatever
        // it held before this call.
        protocolList = null;
        JSONArray protocolArray = jsonObj.getJSONArray(PROTOCOL_LIST);
        if (protocolArray.length() > 0) {
            protocolList = new ArrayList<Protocol>();
            if (protocolList != null) {
                for (int i = 0; i < protocolArray.length(); i++) {
                    JSONObject p = protocolArray.getJSONObject(i);
                    Boolean isPrimary = p.getBoolean(Protocol.PROTOCOL_PRIMARY);
                    String protType = p.getString(Protocol.PROTOCOL_TYPE);
                    Protocol protObj = new Protocol(isPrimary, protType);
                    protocolList.add(protObj);
                }
            }
        }
    }

    /**
     * Writes every scalar and flag, then the two arrays, so for non-null fields the output has
     * every key setFromJSONObject requires.
     */
    public JSONObject asJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(SOURCEINFO_VERSION, sourceInfoVersion);
        object.put(OS,os);
        object.put(OS_VERSION,osVersion);
        object.put(APP_VERSION,appVersion);
        object.put(INTERNAL_VERSION,internalVersion);
        object.put(COMPATIBILITY_VERSION,compatibilityVersion);
        object.put(SOURCE_SECONDARY_PORT,secondaryPort);
        object.put(CONTACTS_FORMAT,contactsFormat);
        object.put(MESSAGES_FORMAT,messagesFormat);
        object.put(CALL_LOGS_FORMAT,callLogsFormat);
        object.put(SI_SESSION_ID,sessionid);
        object.put(MUSIC_SUBSCRIPTION, isMusicSubscriptionAvailable);
        object.put(FILE_SHARING, fileSharing);
        object.put(IOS_HEIF, heif);
        object.put(IOS_HEVC, hevc);
        // Null or empty lists are written as empty arrays, which parsing requires.
        object.put(CONNECTION_LIST, new JSONArray());
        object.put(PROTOCOL_LIST, new JSONArray());
        // A non-empty list replaces the placeholder array, since put overwrites an existing key.
        if ((connectionList != null) && (connectionList.size() > 0)) {
            JSONArray jArray = new JSONArray();
            for (Connection c : connectionList) {
                JSONObject jObject = new JSONObject();
                jObject.put(Connection.CONN_PRIMARY,c.isPrimary);
                jObject.put(Connection.CONN_TYPE,c.type);
                jObject.put(Connection.CONN_STATUS,c.status);
                jObject.put(Connection.CONN_LINKSPEED,c.linkspeed);
                jObject.put(Connection.CONN_SSID, c.ssid);
                jObject.put(Connection.CONN_PASSCODE, c.passcode);
                jObject.put(Connection.CONN_WIFI_P2PSSID, c.wifiP2PID);
                jArray.put(jObject);
            }
            object.put(CONNECTION_LIST,jArray);
        }
        if ((protocolList != null) && (protocolList.size() > 0)) {
            JSONArray pArray = new JSONArray();
            for (Protocol p : protocolList) {
                JSONObject pObject = new JSONObject();
                pObject.put(Protocol.PROTOCOL_PRIMARY,p.isPrimary);
                pObject.put(Protocol.PROTOCOL_TYPE,p.type);
                pArray.put(pObject);
            }
            object.put(PROTOCOL_LIST, pArray);
        }
        return object;
    }
    /**
     * Returns the wifiP2PID of the first connection whose type is exactly WIFID and whose status
     * is exactly AVAILABLE, with case mattering; otherwise it returns the empty string, including
     * when the list is null.
     */
    public String getConnectionWifiP2PId() {

        if ((connectionList != null) && (connectionList.size() > 0)) {
            for (Connection c : connectionList) {
                if ((c.type.equals("WIFID")) && (c.status.equals("AVAILABLE"))) {
                    return c.wifiP2PID;
                }
            }
        }
        return "";
    }

    /**
     * Appends a new entry instead of replacing one, so after setting x and then y the getter still
     * returns x, the first match.
     */
    public void setConnectionWifiP2PId(String wifiP2PId) {
        addConnection(false, "WIFID", "AVAILABLE", "", "", "", wifiP2PId);
    }

    /**
     * Example: a connection with ssid home and linkspeed 72 gives 72 for home; an empty or
     * non-numeric linkspeed gives 0, as does an ssid with no match. Connections with an empty ssid
     * are skipped, so an empty argument always gives 0.
     */
    public int getLinkSpeedForSSID(String ssid) {
        int maxLinkSpeed = 0;
        if ((connectionList != null) && (connectionList.size() > 0)) {
            for (Connection c : connectionList) {
                if (!c.ssid.isEmpty() && (c.ssid.equals(ssid))) {
                    try {
                        maxLinkSpeed = Integer.parseInt(c.linkspeed);
                        return  maxLinkSpeed;
                    } catch (Exception ex) {
                    }
                    // Only the first matching connection is considered.
                    break;
                }
            }
        }
        return  maxLinkSpeed;
    }

    /**
     * Replaced by the parsed JSON's value; no check is made that it is a known version.
     */
    public String getSourceInfoVersion() {
        return sourceInfoVersion;
    }

    public void setSourceInfoVersion(String version) {
        this.sourceInfoVersion = version;
    }
    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getInternalVersion() {
        return internalVersion;
    }

    public void setInternalVersion(String internalVersion) {
        this.internalVersion = internalVersion;
    }

    public String getCompatibilityVersion() {
        return compatibilityVersion;
    }

    public void setCompatibilityVersion(String compatibilityVersion) {
        this.compatibilityVersion = compatibilityVersion;
    }

    public String getSecondaryPort() {
        return secondaryPort;
    }

    public void setSecondaryPort(String secondaryPort) {
        this.secondaryPort = secondaryPort;
    }

    public String getContactsFormat() {
        return contactsFormat;
    }

    public void setContactsFormat(String contactsFormat) {
        this.contactsFormat = contactsFormat;
    }

    public String getMessagesFormat() {
        return messagesFormat;
    }

    public void setMessagesFormat(String messagesFormat) {
        this.messagesFormat = messagesFormat;
    }

    public String getCallLogsFormat() {
        return callLogsFormat;
    }

    public void setCallLogsFormat(String callLogsFormat) {
        this.callLogsFormat = callLogsFormat;
    }

    /**
     * Serialized under the key sessionid; parsing requires it.
     */
    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Optional when parsing: JSON without musicSubscription leaves this value as it was.
     */
    public boolean isMusicSubscriptionAvailable() { return isMusicSubscriptionAvailable; }

    public void setMusicSubscriptionAvailable(boolean musicSubscriptionAvailable) {
        isMusicSubscriptionAvailable = musicSubscriptionAvailable;
    }

    /**
     * Stored under the key share in JSON; optional when parsing, like the other flags.
     */
    public boolean isFileSharing() { return fileSharing; }

    public void setFileSharing(boolean fileSharing) { this.fileSharing = fileSharing; }
}

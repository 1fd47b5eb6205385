/*
 * Checks that SourceInfo keeps its fields through every parsing route: from a JSON string, from a
 * JSONObject, through the copy constructor and through setFromJSONObject on an empty instance.
 */
package com.minonia.p2p.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class SourceInfoTest {

    @Test
    public void sourceInfoGoesToAndFromJson() throws JSONException {
        SourceInfo info = new SourceInfo("a", "15", "3.1", "31", "15.2.0.0", "8081");
        info.setSessionid("s-1");
        info.setFileSharing(true);
        info.setContactsFormat("1");

        // A round trip through the string form. Os "a" must map back to Os.android.
        SourceInfo copy = new SourceInfo(info.asJson().toString());
        assertEquals("15.2.0.0", copy.getCompatibilityVersion());
        assertEquals("8081", copy.getSecondaryPort());
        assertEquals("s-1", copy.getSessionid());
        assertEquals("1", copy.getContactsFormat());
        assertTrue(copy.isFileSharing());
        assertEquals(SourceInfo.Os.android, SourceInfo.Os.fromString(copy.getOs()));

        // The link speed is given as the string "433" and must be read back as the int 433 for
        // ssid "home".
        info.addConnection(true, "WIFI", "CONNECTED", "433", "home", "pw", "");
        info.setConnectionWifiP2PId("p2p-id");
        JSONObject json = info.asJson();
        // The iOS flags are put straight into the JSON, so they reach the parser without any
        // setter.
        json.put(SourceInfo.IOS_HEIF, true).put(SourceInfo.IOS_HEVC, true);
        SourceInfo parsed = new SourceInfo(json);
        assertEquals(433, parsed.getLinkSpeedForSSID("home"));
        assertEquals("p2p-id", parsed.getConnectionWifiP2PId());

        // an empty SourceInfo parses directly, and the iOS media flags are passed on
        SourceInfo relayed = new SourceInfo();
        relayed.setFromJSONObject(new SourceInfo(parsed).asJson());
        JSONObject relayedJson = relayed.asJson();
        assertTrue(relayedJson.getBoolean(SourceInfo.IOS_HEIF));
        assertTrue(relayedJson.getBoolean(SourceInfo.IOS_HEVC));
        // Parsing the JSON of an empty instance into another empty one must not throw.
        new SourceInfo().setFromJSONObject(new SourceInfo().asJson());
    }
}

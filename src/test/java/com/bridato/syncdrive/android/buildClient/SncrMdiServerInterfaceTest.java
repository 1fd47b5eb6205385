/*
 * Builds a DeviceInsuranceContext with no listener only to get its static server interface, then
 * calls every API method on it directly. No MockWebServer is started here. Each answer is checked
 * against fixed values, and the session id is compared with the one the context reports.
 */
package com.bridato.syncdrive.android.buildClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The answers of the server interface the insurance context builds.
 */
@RunWith(RobolectricTestRunner.class)
public class SncrMdiServerInterfaceTest {

    @Test
    public void interfaceAnswersEachApi() throws Exception {
        // Called only for its effect on the static field read on the next line; the listener may
        // be null here.
        new DeviceInsuranceContext(RuntimeEnvironment.getApplication(), "1.0", null);
        SncrMdiServerInterface server = BaseDeviceInsuranceContext.sncr__mdi_server;

        JSONObject auth = new JSONObject(server.auth_check_api());
        assertEquals("5550100001 3600", auth.getString("ctnText") + " " + auth.getLong("expires_in"));
        // The suppression answer echoes the context's own session id.
        assertEquals(DeviceInsuranceContext.getSession_id(), server.supression_check_api().getString("sessionId"));
        assertEquals("15550100002", server.validate_ctn_api().getString("ctnText"));
        assertEquals(4, server.get_offers_api().getJSONArray("offers").length());
        assertEquals("200", server.profile_api().getString("result"));
        JSONObject snap = server.snap_api();
        assertEquals("1000", snap.getString("status"));
        // The snap answer carries status "1000" but no "data" field.
        assertFalse(snap.has("data"));
    }
}

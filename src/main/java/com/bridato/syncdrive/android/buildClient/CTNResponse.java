/*
 * Wraps the CTN validation answer as a JSONObject and reads its three fields on demand. The object
 * is never null, so the getters can always be called.
 */
package com.bridato.syncdrive.android.buildClient;

import org.json.JSONObject;

/**
 * The server's answer to a CTN validation: {"isSuccess":…, "ctnText":…, "reason":…}.
 */
public class CTNResponse {

    private JSONObject mJsonData = new JSONObject();

    public void setJsonData(JSONObject jsonData) {
        mJsonData = jsonData == null ? new JSONObject() : jsonData;
    }

    /**
     * Null when the answer does not say.
     */
    public Boolean isSuccess() {
        // optBoolean accepts true or the string "true" in any letter case; any other present value
        // reads as false, and a missing key gives null.
        return mJsonData.has("isSuccess") ? mJsonData.optBoolean("isSuccess") : null;
    }

    public String getCtnText() {
        return mJsonData.optString("ctnText", null);
    }

    public String getReason() {
        return mJsonData.optString("reason", null);
    }
}

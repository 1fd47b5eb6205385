/*
 * Answers each server call with a fixed response, either built in memory or read from the app's
 * bundled assets, so no network is used. Every JSONObject it returns carries fakeResponse set to
 * true, and the session-dependent fields take DeviceInsuranceContext.getSession_id(). The service
 * config and the snap blob come from asset files through loadStringFromAsset. That method needs
 * DeviceInsuranceContext to hold an AssetManager and otherwise yields null.
 */
package com.bridato.syncdrive.android.buildClient;

import android.content.res.AssetManager;

import com.bridato.syncdrive.android.ui.gui.activities.cloud.utils.UiUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SncrMdiServerInterfaceFAKEImpl implements SncrMdiServerInterface {

    /**
     * The implementation of the Authentication check
     *
     * @return dummy response for Authentication check
     * @throws JSONException when could not put value in JSONObject
     */
    @Override
    public String auth_check_api() throws JSONException {

        char quote = '"';
        // Builds JSON text by joining strings around a quote character. expires_in is the only
        // unquoted, numeric value, and the text is returned as a String without being parsed.
        final String retVal = "{" + quote + "access_token"
                + quote + ":" + quote + "ACCESS_TOKEN_PLACEHOLDER" + quote +
                ","+ quote +"token_type" + quote + ":" + quote + "Bearer" + quote+
                ","+ quote +"expires_in" + quote + ":" + 3600 +
                ","+ quote +"ctnText" + quote + ":" + quote + "5550100001" + quote +
                "," + quote +"logged_in_history_id" + quote + ":"+
                quote +"0a5de5bf-81ac-4794-adfa-8f6663ec290b" + quote + "}";

        return retVal;
    }

    @Override
    public JSONObject supression_check_api() throws JSONException {

        JSONObject retVal = new JSONObject();
        retVal.put("sessionId", DeviceInsuranceContext.getSession_id());
        retVal.put("insuranceAvailable", true);
        // insuranceReason holds the four-letter text "null", not a JSON null.
        retVal.put("insuranceReason", "null");
        retVal.put("fakeResponse", true);
        return retVal;
    }


    @Override
    public JSONObject validate_ctn_api() throws JSONException {

        JSONObject retVal = new JSONObject();
        retVal.put("ctnText", "15550100002");
        retVal.put("isSuccess", true);
        retVal.put("fakeResponse", true);
        return retVal;
    }

    /**
     * Same content as validate_ctn_api, but not part of the interface, so only callers holding
     * this class can reach it.
     */
    public JSONObject validate_ctn_beans_api() throws JSONException {

        JSONObject retVal = new JSONObject();
        retVal.put("ctnText", "15550100002");
        retVal.put("isSuccess", true);
        retVal.put("fakeResponse", true);
        return retVal;
    }

    /**
     * Method to load the input String file from the asset in the folder location
     *
     * @return the file content, or null if it could not be read
     */
    public String loadStringFromAsset(String inputFileName) {

        String json = null;

        try {
            AssetManager assetMgr = DeviceInsuranceContext.getmAssetMgr();
            // Without an AssetManager the method returns null instead of throwing.
            if (assetMgr != null) {

                InputStream is = assetMgr.open(inputFileName);

                // Sizes the buffer from available() and decodes the bytes as UTF-8. An IOException
                // while opening or reading is printed and also yields null.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();

                json = new String(buffer, "UTF-8");
            }
        } catch (IOException ex) {
            UiUtils.printStackTrace(ex);
            json = null;
        }
        return json;
    }

    /**
     * Method for reading the snap blob file from the assets
     *
     * @return the snap blob, or null if it could not be read
     */
    public String loadSnapBlobFromAsset() {

        String jsonSnapBlobFileName = "Draft_snap-blob.dat";
        return loadStringFromAsset(jsonSnapBlobFileName);
    }

    public String loadServiceConfigFromAsset() {

        String jsonServiceConfigFileName = "Draft_service-config.json";
        return loadStringFromAsset(jsonServiceConfigFileName);
    }

    @Override
    public JSONObject get_offers_api() throws JSONException {

        // Parses a fixed literal, so a JSONException here could only come from editing that text.
        JSONObject jsonRetVal = new JSONObject("{\"hasInsurance\":\"false\",\"eligibleInsurance\":\"true\",\"offers\":[{\"offerId\":\"MPP\"},{\"offerId\":\"MI\"},{\"offerId\":\"QSBNDLMRC\"},{\"offerId\":\"WPINS\"}],\"ineligibleOffers\":[],\"response\":[{\"apiName\":\"InquireSubscriberProfile\",\"responseCode\":\"0\",\"responseDescription\":\"Success\"},{\"apiName\":\"InquireOfferingEligibility\",\"responseCode\":\"0\",\"responseDescription\":\"Success\"}]}");
        jsonRetVal.put("fakeResponse", true);
        return jsonRetVal;
    }

    @Override
    public JSONObject get_service_config_api() throws JSONException {

        String s = loadServiceConfigFromAsset();

            // Asset content that is not valid JSON makes this constructor throw a JSONException
            // out of the method, unlike snap_api, which catches it.
            JSONObject jsonRetVal = new JSONObject(s);
            jsonRetVal.put("fakeResponse", true);
            return jsonRetVal;

    }

    @Override
    public JSONObject profile_api() throws JSONException {

        JSONObject jsonRetVal = new JSONObject();
        jsonRetVal.put("result", "200");
        jsonRetVal.put("message", "Order has been placed");
        jsonRetVal.put("fakeResponse", true);
        return jsonRetVal;
    }

    @Override
    public JSONObject snap_api() throws JSONException {

        //Read from Asset file the snap blob
        String s = loadSnapBlobFromAsset();
        // The blob text is stored as a string under data, not parsed; if the asset could not be
        // read, s is null and put leaves data out.
        JSONObject jsonRetVal = new JSONObject();
        try {
            // response-id and nonce both hold the session id, so they match in every response.
            jsonRetVal.put("response-id", DeviceInsuranceContext.getSession_id());
            jsonRetVal.put("status", "1000");
            jsonRetVal.put("nonce", DeviceInsuranceContext.getSession_id());
            jsonRetVal.put("data", s);
            jsonRetVal.put("fakeResponse", true);
        } catch (JSONException ex) {
            // A failed put is only printed, so the method can return a partly filled object.
            UiUtils.printStackTrace(ex);
        }
        return jsonRetVal;
    }
}

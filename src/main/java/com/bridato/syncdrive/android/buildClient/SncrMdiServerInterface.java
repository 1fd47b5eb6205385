package com.bridato.syncdrive.android.buildClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for all APIs required for MDI
 *
 * */
public interface SncrMdiServerInterface {

    /**
     * Method to get Auth Check
     *
     * @return String response for the API
     * @throws JSONException when the response could not be built
     */
    String auth_check_api() throws JSONException;

    /**
     * Method to check Subscription status of a customer, this is called to ensure that
     * the call flow has to be continued if the subscription is valid
     * @return JSONObject which has sessionId, insuranceAvailable, insuranceReason, fakeResponse
     * @throws JSONException when could not put value in JSONObject
     */
    JSONObject supression_check_api() throws JSONException;

    /**
     * Call to check the authentication of the user, basically this API is to validate the customer's CTN
     * @return JSONObject with the CTN and whether the validation succeeded
     * @throws JSONException when could not put value in JSONObject
     */
    JSONObject validate_ctn_api() throws JSONException;

    /**
     * Method to retrieve the offers available for its customer
     * @return JSONObject with the offers
     * @throws JSONException when the response could not be parsed
     */
    JSONObject get_offers_api() throws JSONException;

    /**
     * Method is used to retrieve Service Configuration for the customer. Typically should return
     * variety of parameters values.
     * @return Service-configuration as JSONObject
     * @throws JSONException when the service-configuration could not be parsed
     */
     JSONObject get_service_config_api() throws JSONException;

    /**
     * Method is used to register the Order with the MDI
     * @return result and message
     * @throws JSONException when there is a mismatch in fetching the data
     */
    JSONObject profile_api() throws JSONException;

    /**
     * Method is used to retrieve the SNAP data
     * @return response-id, status code, nonce and data
     * @throws JSONException when could not put value in JSONObject
     */
    JSONObject snap_api() throws JSONException;

}

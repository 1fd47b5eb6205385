/*
 * Implements the server interface by passing every call to an SncrMdiServerInterfaceFAKEImpl held
 * in memory, so its answers are the fixed ones from that class. It still extends
 * HttpClientRequests, whose constructor receives the Context. It also stores the app version in
 * the inherited mAppVersion field, but none of the inherited request methods are called here.
 */
package com.bridato.syncdrive.android.buildClient;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/*
This is the concrete class for the interface SncrMdiServerInterface;
every call is answered by SncrMdiServerInterfaceFAKEImpl.
 */
class SncrMdiServerInterfaceImpl extends HttpClientRequests implements SncrMdiServerInterface
{
    /**
     * Created with the object and kept for its lifetime; each interface method returns this
     * object's result and lets its JSONException pass through unchanged.
     */
    private final SncrMdiServerInterfaceFAKEImpl sncr__fake_mdi_server = new SncrMdiServerInterfaceFAKEImpl();

    public SncrMdiServerInterfaceImpl(Context context, String appVer) {
        super(context);
        mAppVersion = appVer;
    }

    @Override
    public String auth_check_api() throws JSONException {
        return sncr__fake_mdi_server.auth_check_api();
    }

    @Override
    public JSONObject supression_check_api() throws JSONException {
        return sncr__fake_mdi_server.supression_check_api();
    }

    @Override
    public JSONObject validate_ctn_api() throws JSONException {
        return sncr__fake_mdi_server.validate_ctn_api();
    }

    @Override
    public JSONObject get_offers_api() throws JSONException {
        return sncr__fake_mdi_server.get_offers_api();
    }

    @Override
    public JSONObject get_service_config_api() throws JSONException {
        return sncr__fake_mdi_server.get_service_config_api();
    }

    @Override
    public JSONObject profile_api() throws JSONException {
        return sncr__fake_mdi_server.profile_api();
    }

    @Override
    public JSONObject snap_api() throws JSONException {
        return sncr__fake_mdi_server.snap_api();
    }
}

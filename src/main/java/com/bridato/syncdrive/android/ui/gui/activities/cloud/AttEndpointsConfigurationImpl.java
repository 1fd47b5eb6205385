/*
 * Builds the enrollment server addresses from string resources. The constructor picks the
 * production or the test base URL once and keeps it. Each getter then appends its own path
 * resource to that base, reading the resources again through the application singleton on every
 * call. Because of that lookup, the application must already exist when this class is constructed
 * or used.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import android.content.res.Resources;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.minonia.android.enrollment.att.AttEndpointsConfiguration;

/**
 * Addresses of the enrollment (ATP) server, from the string resources: the production or the test
 * server's base URL, followed by each API's path.
 */
public class AttEndpointsConfigurationImpl implements AttEndpointsConfiguration {

    /**
     * Chosen once in the constructor and never changed, so an instance always targets the same
     * server.
     */
    private final String mAtpUrl;

    public AttEndpointsConfigurationImpl(boolean isProduction) {
        mAtpUrl = getResources().getString(isProduction ? R.string.cloud_atp_url_production
                : R.string.cloud_atp_url_test);
    }

    private static Resources getResources() {
        return SyncDriveApplication.get().getResources();
    }

    @Override
    public String getAtpUrl() {
        return mAtpUrl;
    }

    @Override
    public String getApiTokensUrl() {
        // Plain concatenation adds no separator, so any slash between the base and the path must
        // come from the resource texts themselves.
        return mAtpUrl + getResources().getString(R.string.cloud_api_tokens_path);
    }

    @Override
    public String getApiAccountUrl() {
        return mAtpUrl + getResources().getString(R.string.cloud_api_account_path);
    }

    @Override
    public String getApiCarrierAccountProfileUrl() {
        return mAtpUrl + getResources().getString(R.string.cloud_api_carrier_account_profile_path);
    }
}

/*
 * Runs an enrollment eligibility check as an AsyncTask and shares its results through public flags
 * and static CloudUtils setters. onPreExecute builds the SDK configuration and EnrollmentSdk.
 * doInBackground then records device data-collection events and starts a provision check, passing
 * this object as the ProvisionCheckCallback. When the SDK reports that provisioning is needed, the
 * msisdn is stored and plan retrieval runs on its own thread; retrieved plans are bundled into
 * CloudEnrollmentData for CloudUtils. Every failure path logs error codes to CloudDcLogger,
 * records the device as not eligible and passes a message to showErrorMessage, while
 * setCurrentBuildPlan publishes fake plans without any network check.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.datacollection.CloudDcLogger;
import com.minonia.android.auth.att.AuthenticationError;
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider;
import com.minonia.android.authentication.att.network.model.PaiAccessToken;
import com.minonia.android.enrollment.att.AttEnrollmentConfiguration;
import com.minonia.android.enrollment.att.EnrollmentSdk;
import com.minonia.android.enrollment.att.models.Plans;
import com.minonia.android.enrollment.att.network.ProvisionCheckCallback;
import com.minonia.android.enrollment.att.network.RetrievePlansCallback;
import com.minonia.android.enrollment.att.utils.DebugUtils;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import minonia.com.mdilib.R;

/**
 * The raw AsyncTask type leaves the parameters untyped, so doInBackground takes Object[] and
 * returns Object.
 */
public class CloudEnrollmentTask extends AsyncTask implements ProvisionCheckCallback {
    private static final String TAG = "CloudEnrollmentTask";
    /**
     * The same logger instance is also handed to EnrollmentSdk in initializeConfig, so SDK and
     * task log lines go through one object.
     */
    MctLogImpl mctCloudLog = new MctLogImpl();
    Context mContext;
    AttEnrollmentConfiguration configuration;
    DebugUtils debugUtils;
    EnrollmentSdk enrollmentSdk;
    Plans plans;
    /**
     * Stays null until onProvisionNeeded stores the value the SDK supplies; retrieveAvailablePlan
     * and its thread read it from this field.
     */
    String msisdn = null;
    /**
     * Set from SDK callbacks and from setCurrentBuildPlan; read through isProvisionSuccessful()
     * and isPlansAvailable().
     */
    public boolean isProvisionSuccessful = false;
    public boolean isPlansAvailable = false;
    public boolean isTablet = false;
    /**
     * Holds only the most recent status message; each callback overwrites it before logging and
     * showing it.
     */
    String text = null;
    /**
     * Static, so the last constructed task's getInstance result is what every instance logs
     * through.
     */
    protected static CloudDcLogger cloudDcLogger;

    public CloudEnrollmentTask(Context context) {
        mContext = context;
        cloudDcLogger = CloudDcLogger.getInstance(mContext);
        // Must be set here, before onPreExecute, because initializeConfig and registerDCbroadcast
        // pick the device type from it.
        isTablet = CloudUtils.isTablet(mContext);
    }

    @Override
    protected void onPreExecute() {
        // This function is executed on the main UI thread
        mctCloudLog.d(TAG, "onPreExecute: ");
        // Building the SDK here, on the UI thread before doInBackground, ensures checkProvision
        // finds enrollmentSdk non-null; true is forwarded as the SDK's logging flag.
        initializeConfig(true);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // This function performed in another thread
            registerDCbroadcast();
            // The outcome arrives through the ProvisionCheckCallback methods below, not through
            // the return value, which is always null.
            checkProvision();
        return null;
    }

    protected void checkProvision() {
        try {
            // If initializeConfig has not run, the check is skipped and no callback fires, leaving
            // both flags false.
            if (enrollmentSdk != null) {
                enrollmentSdk.provisionCheck(CloudEnrollmentTask.this);
            }
        } catch (Exception e) {
            mctCloudLog.d(TAG, "Exception in checkProvision() : " + "CloudEnrollmentBaseActivity", e);
            e.printStackTrace();
        }
    }

    private void retrieveAvailablePlan() {
        try {
        // The try block only guards creating and starting the thread; exceptions inside run() are
        // not caught here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty msisdn skips the request, so no plan callback fires and
                // isPlansAvailable stays unchanged.
                if (enrollmentSdk != null && !msisdn.isEmpty()) {
                    enrollmentSdk.retrieveAvailablePlans(msisdn, new RetrievePlansCallback() {
                        @Override
                        public void onPlansRetrieved(@NotNull Plans plans) {
                            // The qualified name is needed because the callback parameter shadows
                            // the plans field.
                            CloudEnrollmentTask.this.plans = plans;
                            text = "Plans =" + plans;
                            mctCloudLog.d(TAG, "onPlansRetrieved: " + text);
                            isPlansAvailable = true;
                            updateEligibleCtn(isPlansAvailable);

                            // The plans, the SDK instance that fetched them and the msisdn are
                            // stored together so code reading CloudUtils gets a matching set.
                            CloudEnrollmentData cloudEnrollmentData = new CloudEnrollmentData();
                            cloudEnrollmentData.setPlans(plans);
                            cloudEnrollmentData.setEnrollmentSdk(enrollmentSdk);
                            cloudEnrollmentData.setMsisdn(msisdn);
                            CloudUtils.setPlans(plans);
                            CloudUtils.setCloudEnrollmentData(cloudEnrollmentData);
                        }

                        @Override
                        public void onFailure(long errorCode) {
                            text = "Error = " + errorCode;
                            mctCloudLog.d(TAG, "onFailure: " + text);
                            // Three error entries are logged in order: the plan-specific error,
                            // the raw code with the message tagged "API", then the generic
                            // eligibility failure.
                            isPlansAvailable = false;
                            updateEligibleCtn(isPlansAvailable);
                            cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.UNABLE_TO_RETRIEVE_PLANS);
                            cloudDcLogger.logErrors(String.valueOf(errorCode), text, "API");
                            cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.ELIGIBLILITY_FAILED);
                            showErrorMessage(text);
                        }

                        @Override
                        public void onAuthenticationFailure(@NotNull AuthenticationError authError) {
                            text = "AuthenticationError = " + authError;
                            mctCloudLog.d(TAG, "onAuthenticationFailure: " + text);
                            isPlansAvailable = false;
                            updateEligibleCtn(isPlansAvailable);
                            // The order here differs from onFailure: the two constant errors come
                            // first, then the SDK's code and message tagged "API".
                            cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.RETRIEVEPLAN_AUTHENTICATION_FAILED);
                            cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.ELIGIBLILITY_FAILED);
                            cloudDcLogger.logErrors(authError.getCode() + "", authError.getMessage(), "API");
                            showErrorMessage(text);
                        }
                    });
                }
            }
        }).start();
        } catch (Exception e) {
            mctCloudLog.d(TAG, "Exception in retrieveAvailablePlan() : " + "CloudEnrollmentBaseActivity", e);
            e.printStackTrace();
        }

    }

    /**
     * Each call replaces debugUtils, configuration and enrollmentSdk with new instances, so a
     * second call (as from setCurrentBuildPlan) discards the earlier SDK.
     */
    protected void initializeConfig(boolean myLogs) {
        // The anonymous DebugUtils gives the SDK a fixed mock token string instead of a live one.
        debugUtils = new DebugUtils() {
            @NotNull
            @Override
            public String getMockToken() {
                return "MIIKYQYJKoZIhvcNAQcCoIIKUjCCCk4CAQExCTAHBgUrDgMCGjCCAVMGCSqGSIb3DQEHAaCCAUQEggFAMzMyQjIzQTIzQkU5NkE3MkZDMjgxNzY3NkM3N0I3NDJBRUU4QUEzODE5OERGNTNDODE1N0I5RUUyM0I3NEY5RDc4MEI4MEQyQURDODBERTg5RDMwOTMzRURFQTYwRDJCRjE3MEZBOTBDQ0JGQTFFNDkyMzkyRTBFMEYxRDk1RjU1Rjc2MTA0MTQ2Qjc5QzJGMzc4N0U4RDM2M0FGOEY5NTQ2RkQ0MTJDRjU0RkVCNkYwRDE0OTM2NTJBNjEwNjk0MzQ1QjQxMTgyMTIwMkVDNzAzQjI0NzJBRjhFNkI3NDhCNjdFMTdDRTAxNkU4RThCMjY5NDVEMkExRTA3N0E1MEQ2NjJDMUEwMzdCNkMyMjFEMEI2MjgzMzY1MjU4Q0E2M0U0QTNFNjg4MjZBNzIwOEMyRUFEQjE4NzRCMjA2NzGgggaAMIIGfDCCBWSgAwIBAgIQCrtJLDaoU3OM9+Cq62upWzANBgkqhkiG9w0BAQsFADBNMQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMScwJQYDVQQDEx5EaWdpQ2VydCBTSEEyIFNlY3VyZSBTZXJ2ZXIgQ0EwHhcNMTkwNzE2MDAwMDAwWhcNMjAwODEzMTIwMDAwWjCBhzELMAkGA1UEBhMCVVMxDjAMBgNVBAgTBVRleGFzMQ8wDQYDVQQHEwZEYWxsYXMxHDAaBgNVBAoME0FUJlQgU2VydmljZXMsIEluYy4xEzARBgNVBAsTCm55Y256MDFtc3AxJDAiBgNVBAMTG3NlbnRpdGxlbWVudC5tb2JpbGUuYXR0Lm5ldDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALGdK3jT0iJHvBeLP/MfJ5ZCPF1vOC40Ac/xASe4doxSUPLnjYm1r21tkP+oUi1u9l90Q5q6Ri2EU7HqnS7jnvuLxa65URtO41gPHCFQMHYUAwQClr3KE7FX58gJLufu4Cu/2YXLzL+3jzgKuMJvBeIic0pWlzgA53jiz5pVYa9OeDQYGj7pwox6coAafRw7f31MFv5bi6+Pq0F8nt9EDUHP834KvTv22DXt/JSlD8n1rKa4vSUWr+weDarwEfAQrVKlrv73ZdDe7FfIfm4sxAwh4d21hnm4XPhqhEQ9hPAkTR1xPu7UwTBxFaMpBzaj1IBO08wvA1M94pnIYuArRlkCAwEAAaOCAxswggMXMB8GA1UdIwQYMBaAFA+AYRyCMWHVLyjnjUY4tCzhxtniMB0GA1UdDgQWBBTVaeOq+9pF9UKuMzxGE7wN5fVpIzBaBgNVHREEUzBRgh1zZW50aXRsZW1lbnR2Ni5tb2JpbGUuYXR0Lm5ldIITc25hcC5tb2JpbGUuYXR0Lm5ldIIbc2VudGl0bGVtZW50Lm1vYmlsZS5hdHQubmV0MA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwawYDVR0fBGQwYjAvoC2gK4YpaHR0cDovL2NybDMuZGlnaWNlcnQuY29tL3NzY2Etc2hhMi1nNi5jcmwwL6AtoCuGKWh0dHA6Ly9jcmw0LmRpZ2ljZXJ0LmNvbS9zc2NhLXNoYTItZzYuY3JsMEwGA1UdIARFMEMwNwYJYIZIAYb9bAEBMCowKAYIKwYBBQUHAgEWHGh0dHBzOi8vd3d3LmRpZ2ljZXJ0LmNvbS9DUFMwCAYGZ4EMAQICMHwGCCsGAQUFBwEBBHAwbjAkBggrBgEFBQcwAYYYaHR0cDovL29jc3AuZGlnaWNlcnQuY29tMEYGCCsGAQUFBzAChjpodHRwOi8vY2FjZXJ0cy5kaWdpY2VydC5jb20vRGlnaUNlcnRTSEEyU2VjdXJlU2VydmVyQ0EuY3J0MAkGA1UdEwQCMAAwggEEBgorBgEEAdZ5AgQCBIH1BIHyAPAAdgDuS723dc5guuFCaR+r4Z5mow9+X7By2IMAxHuJeqj9ywAAAWv6WvTzAAAEAwBHMEUCIQCCPsaqyPxSqjXGt9FffDTt/Vla7jLD6FMQFPMnXAHyiAIgCQTo73uf63Y/i/z9Wm9Ot5r9GnM5NB2O6H0cKQhWt6UAdgCHdb/nWXz4jEOZX73zbv9WjUdWNv9KtWDBtOr/XqCDDwAAAWv6WvU8AAAEAwBHMEUCIByn5vqkE/0yi94ZSWvobVgS8Uvg7AVegSX42FlIkC+WAiEAt8qGce18LSthgfWNoWhG2nRkAjB2O5MLZ75dBSJHB9cwDQYJKoZIhvcNAQELBQADggEBADvlr9SettO2VLY8XV5ZZe2J/VFOCb4zCP/UadSm/yxEQWnSRV3VBhxfVjsrQSiqnwgSFycP4GoYz0mO/RIBVn/3DeZBkLcUSS4GtsnnWMjWkMZURAW4Skuk1bA9/3h2KSdWsCQbWBpgcUobHx9X21TtX6fM0BULkxwCO6Uokivh9P2VmO2K5Qrn9a+1m+4arqWpWw6TeiHbNLrgeBobDh6sCQ/hV0xMWEnSXzBd4tozqNxtoUZoI2WqtH8EB2vyIVSSaQvQNB9vUKnuCEL62M84YmQQMGmelOMH/iKr0Jo+QDi79MhB5kIxejCJZq0SDgxdDq9na2+60fN6c7T7q8cxggJhMIICXQIBATBhME0xCzAJBgNVBAYTAlVTMRUwEwYDVQQKEwxEaWdpQ2VydCBJbmMxJzAlBgNVBAMTHkRpZ2lDZXJ0IFNIQTIgU2VjdXJlIFNlcnZlciBDQQIQCrtJLDaoU3OM9+Cq62upWzAHBgUrDgMCGqCB2DAYBgkqhkiG9w0BCQMxCwYJKoZIhvcNAQcBMBwGCSqGSIb3DQEJBTEPFw0xOTA5MjUwODQ5MjhaMCMGCSqGSIb3DQEJBDEWBBQ/xJIhiNZZ2hpbzQ2bGLzrxX+irjB5BgkqhkiG9w0BCQ8xbDBqMAsGCWCGSAFlAwQBKjALBglghkgBZQMEARYwCwYJYIZIAWUDBAECMAoGCCqGSIb3DQMHMA4GCCqGSIb3DQMCAgIAgDANBggqhkiG9w0DAgIBQDAHBgUrDgMCBzANBggqhkiG9w0DAgIBKDANBgkqhkiG9w0BAQEFAASCAQA/rmIHS0ASJ76SYr/TyGjEII37VaflSG6IcMk7LfignW0a1ygYSaOc97hzEbwMzOQKN+yPIZqRjMgWbYPRGnhR/b9wKjaUS/un64bwNwrfQJIT6gvp0p3gOi7dTI3+D5d2XWxSugemrCKxsNCVL34iiLh5vrYplyn0PSYokUBr16qlohj1/eXLNoVzr1Vlt0Z/w6VBPIuWuYWcM3itdwmKbSdiyGOIfyWOk1Uv25pwbSVUpEV7Px83YwWr8HrJgBUFczxwWaqY8cQV+qkIP1SiFa1K2KitHwIz1YrE0Dt2t3P4jpBITd2helfwpV4hjC1HuChhSzB9+XaX/1iwIYaG";
            }
        };

        // Instantiate AttEnrollmentConfiguration
        configuration = new AttEnrollmentConfiguration(
                "tenantId",
                isTablet ? "TABLET" : "HANDSET",                                             // deviceType
                generateClientIdentifier(),                                   // clientIdentifier
                "",
                "https://personalcloud.example",
                "DV",
                "applicationIdentifier",
                "https://personalcloud.example",
                myLogs,
                mContext.getString(R.string.cloud_snap_url),   // SNAP server URL (setting)
                "userAgent",
                "MT"
        );
        // Instantiate Enrollment SDK without overriding network call objects
        enrollmentSdk = new EnrollmentSdk(configuration, new AttEndpointsConfigurationImpl(true), mContext, new Gson(),
                new CoroutineContextProvider(), mctCloudLog, debugUtils);
    }

    /**
     * Joins the manufacturer and the device detail with a slash; a manufacturer "maker" and model
     * "M1" give "maker/M1".
     */
    private String generateClientIdentifier() {
        return Build.MANUFACTURER + "/" + getBuildDetail();
    }

    /**
     * Falls back in order: MODEL, then DEVICE when MODEL is null, then PRODUCT when DEVICE is
     * empty.
     */
    private String getBuildDetail() {
        String result = Build.MODEL;
        if (result == null) {
            result = Build.DEVICE;
            if (result.isEmpty()) {
                result = Build.PRODUCT;
            }
        }
        return result;
    }

    /**
     * Sends five device attributes in one call; both doInBackground and setCurrentBuildPlan call
     * it, so a task that runs both records them twice.
     */
    public void registerDCbroadcast() {
        HashMap<String, String > dcEvents = new HashMap<>();
        dcEvents.put("PCE_Build_Version", "1.1.0.45");
        dcEvents.put("PCE_device_locale", CloudUtils.getLocale());
        dcEvents.put("PCE_device_type", isTablet ? "tablet" : "phone");
        dcEvents.put("PCE_has_cellular_service", CloudUtils.hasCellularService(mContext));
        dcEvents.put("PCE_accessibility_active", CloudUtils.isAccessServiceEnabled(mContext).toString());
        cloudDcLogger.recordPceAdditionalEvents(dcEvents);
}

    /**
     * Records eligibility as the string "true" or "false" under the PCE_eligible_ctn key.
     */
    public void updateEligibleCtn(boolean isCtnActive) {
        cloudDcLogger.recordPceAdditionalEvents("PCE_eligible_ctn", String.valueOf(isCtnActive));
    }

    /*###############################--------------- Provision Callback ---------------###############################################*/

    @Override
    public void onFailure(long errorCode) {
        // A failed provision check clears the success flag, logs three errors in the same order as
        // the plan failure, then marks the device not eligible.
        text = "Unable to Provision. Error = " + errorCode;
        mctCloudLog.d(TAG, "onFailure: " + text);
        isProvisionSuccessful = false;
        cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.UNABLE_TO_PROVISION);
        cloudDcLogger.logErrors(String.valueOf(errorCode), text,"API");
        cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.ELIGIBLILITY_FAILED);
        updateEligibleCtn(isProvisionSuccessful);
        showErrorMessage(text);
    }

    @Override
    public void onAuthenticationFailure(@NotNull AuthenticationError authError) {
        // Unlike onFailure, the SDK's error code and message are logged rather than a numeric
        // code.
        text = "AuthenticationError = " + authError;
        mctCloudLog.d(TAG, "onAuthenticationFailure: " + text);
        isProvisionSuccessful = false;
        cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.PROVISIONING_AUTHENTICATION_FAILED);
        cloudDcLogger.logErrors(authError.getCode() + "", authError.getMessage(),"API");
        cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.ELIGIBLILITY_FAILED);
        updateEligibleCtn(isProvisionSuccessful);
        showErrorMessage(text);
    }

    @Override
    public void onProvisionNotNeeded(@NotNull PaiAccessToken paiAccessToken) {
        // The device is marked not eligible and PROVISION_NOT_NEEDED is logged as an error;
        // isProvisionSuccessful is left unchanged and no plans are retrieved.
        String message = "provision not needed PaiAccessToken = " + paiAccessToken;
        updateEligibleCtn(false);
        cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.PROVISION_NOT_NEEDED);
        mctCloudLog.d(TAG, "onProvisionNotNeeded: " + message);
    }

    @Override
    public void onProvisionNeeded(@NotNull String msisdn, @NotNull String authHeader) {
        // Stored before retrieveAvailablePlan because its thread reads the field rather than this
        // parameter.
        this.msisdn = msisdn;
        String message = "Provision needed msisdn = " + msisdn;
        mctCloudLog.d(TAG, "onProvisionNeeded: " + message);
        // The success flag is set once provisioning is reported as needed, before plan retrieval
        // has finished.
        isProvisionSuccessful = true;
        //Go ahead and retrive the plan details
        retrieveAvailablePlan();
    }

    /**
     * Nothing happens after the background step; results are read from the flags, the getters and
     * CloudUtils.
     */
    @Override
    protected void onPostExecute(Object result) {
        // This function is executed on the main UI thread
    }

    /**
     * Only writes to the Android log; no UI is shown.
     */
    public void showErrorMessage(String text) {
        Log.d(TAG, "showErrorMessage: " + text);
    }

    public Plans getPlans() {
        return plans;
    }

    public boolean isProvisionSuccessful() {
        return isProvisionSuccessful;
    }

    public boolean isPlansAvailable() {
        return isPlansAvailable;
    }

    /**
     * Passing true marks both flags, records eligibility and device events, rebuilds the SDK, and
     * publishes fake plans with a fixed msisdn, all without a provision check; passing false only
     * logs.
     */
    public void setCurrentBuildPlan(boolean currentBuildPlan) {
        mctCloudLog.d(TAG, "setCurrentBuildPlan: " + currentBuildPlan);
        if (currentBuildPlan) {
            isProvisionSuccessful = true;
            isPlansAvailable = true;
            updateEligibleCtn(isProvisionSuccessful);
            registerDCbroadcast();
            initializeConfig(true);
            plans = CloudUtils.getFakePlans();

            CloudEnrollmentData cloudEnrollmentData = new CloudEnrollmentData();
            cloudEnrollmentData.setPlans(plans);
            cloudEnrollmentData.setEnrollmentSdk(enrollmentSdk);
            // A fixed msisdn string is used because no onProvisionNeeded call has supplied one on
            // this path.
            cloudEnrollmentData.setMsisdn("2125550100");
            CloudUtils.setPlans(CloudUtils.getFakePlans());
            CloudUtils.setCloudEnrollmentData(cloudEnrollmentData);
        }
    }
}

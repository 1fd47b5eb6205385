package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import com.minonia.android.enrollment.att.EnrollmentSdk;
import com.minonia.android.enrollment.att.models.Plans;

/**
 * Holds the data shared between the enrollment screens:
 * the enrollment SDK, the Plans object and the MSISDN
 */
public class CloudEnrollmentData {
    /**
     * The setters store the given references without copying, so the Plans object is shared with
     * whoever passed it in.
     */
    EnrollmentSdk enrollmentSdk;
    Plans plans;
    /**
     * The explicit null matches the default; getMsisdn returns null until setMsisdn is called.
     */
    String msisdn = null;

    public EnrollmentSdk getEnrollmentSdk() {
        return enrollmentSdk;
    }

    public void setEnrollmentSdk(EnrollmentSdk enrollmentSdk) {
        this.enrollmentSdk = enrollmentSdk;
    }

    public Plans getPlans() {
        return plans;
    }

    public void setPlans(Plans plans) {
        this.plans = plans;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}

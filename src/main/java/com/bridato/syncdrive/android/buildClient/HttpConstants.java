/*
 * Holds the relative API paths that HttpClientRequests appends to the server URL, the CSRF header
 * name it reads and sends, and the flow's error catalogue. Each MdiError carries a numeric code, a
 * message and a category for reporting.
 */
package com.bridato.syncdrive.android.buildClient;

/**
 * Paths of the insurance (MDI) server's APIs, relative to the server named by the setting
 * mdi_server_url, and the errors the insurance flow reports.
 */
public interface HttpConstants {

    String PATH_AUTH = "auth";
    String PATH_SUPPRESSION = "suppression";
    String PATH_OFFERS = "offers";
    String PATH_OFFERS_CONTENT = "offers/content";
    String PATH_PROFILE = "profile";

    String HEADER_CSRF_TOKEN = "x-csrf-token";

    /**
     * Error codes are this base plus an offset whose hundreds digit names the stage: 1xx auth, 2xx
     * suppression, 3xx CTN, 4xx offers, 5xx order, 6xx SNAP, and a bare 1 for parsing. For
     * example, CTN_INVALID is 2000 + 302 = 2302.
     */
    int MDI_BASE_ERROR_CODE = 2000;

    /**
     * The category string repeats the stage given by the code, so reports can be grouped without
     * reading the number; no two constants share a code.
     */
    enum MdiError {
        PARSING_ERROR(MDI_BASE_ERROR_CODE + 1, "Unable to parse the server response", "GENERIC"),
        AUTH_RESPONSE_ERROR(MDI_BASE_ERROR_CODE + 101, "Authentication failed", "AUTH"),
        SUPPRESSION_RESPONSE_ERROR(MDI_BASE_ERROR_CODE + 201, "Suppression check failed", "SUPPRESSION"),
        BLOB_RESPONSE_ERROR(MDI_BASE_ERROR_CODE + 301, "Unable to get the CTN blob", "CTN"),
        CTN_INVALID(MDI_BASE_ERROR_CODE + 302, "Invalid CTN", "CTN"),
        CTN_FAILED(MDI_BASE_ERROR_CODE + 303, "CTN validation failed", "CTN"),
        CTN_RESPONSE_ERROR(MDI_BASE_ERROR_CODE + 304, "CTN validation request failed", "CTN"),
        OFFERS_RESPONSE_ERROR(MDI_BASE_ERROR_CODE + 401, "Unable to get offers", "OFFERS"),
        OFFERS_CONTENT_RESPONSE_ERROR(MDI_BASE_ERROR_CODE + 402, "Unable to get offers content", "OFFERS"),
        CANNOT_PLACE_ORDER(MDI_BASE_ERROR_CODE + 501, "Order could not be placed", "ORDER"),
        SET_PROFILE_RESPONSE_ERROR(MDI_BASE_ERROR_CODE + 502, "Order request failed", "ORDER"),
        COULD_NOT_SNAP(MDI_BASE_ERROR_CODE + 601, "SNAP request failed", "SNAP"),
        COULD_NOT_SNAP_NO_NETWORK(MDI_BASE_ERROR_CODE + 602, "SNAP not possible: no cellular network", "SNAP");

        private final int mErrCode;
        private final String mErrMessage;
        private final String mErrCategory;

        MdiError(int errCode, String errMessage, String errCategory) {
            mErrCode = errCode;
            mErrMessage = errMessage;
            mErrCategory = errCategory;
        }

        public int getErrCode() {
            return mErrCode;
        }

        public String getErrMessage() {
            return mErrMessage;
        }

        public String getErrCategory() {
            return mErrCategory;
        }
    }
}

package com.bridato.syncdrive.android.ui.gui.activities.cloud;

/**
 * Cloud Enrollment Constants
 * Action Button Ids, Analytic strings, resource Ids, Error Information
 */
public interface CloudEnrollmentConstants {
    /**
     * Interface fields are implicitly public static final, and BaseBottomSheetView implements this
     * interface to use them unqualified. Action ids (101xx) and button ids (102xx) use separate
     * ranges, so one cannot be mistaken for the other.
     */
    public int BACK_BUTTON_CLICKED = 10101;     // Back Button clicked
    public int URL_CLICKED = 10102;             // URL click action
    public int BUTTON_CLICKED = 10103;          // Button click Action
    /**
     * Screen ids start at 0, the int default, so an ActionObject whose currentScreenId was never
     * set reads as PLANS_SCREEN.
     */
    public int PLANS_SCREEN = 0;                // Plans Screen Id
    public int SEE_DETAILS_SCREEN = 1;          // See Details Screen Id
    public int REVIEW_THE_DETAILS_SCREEN = 2;   // Review the Details Screen Id
    public int GENERIC_WEBVIEW_SCREEN = 3;      // Generic Web View Screen Id

    public int BUTTON_ID_CLOSE = 10201;         // Close Button Id
    public int BUTTON_ID_CONTINUE = 10202;      // Continue Button Id
    public int BUTTON_ID_IAGREE = 10203;        // I agree Button Id
    public int BUTTON_ID_CANCEL = 10204;        // Cancel Button Id
    public int BUTTON_ID_SEE_DETAILS = 10205;   // See Details Button Id



    /**
     * These are long, unlike the int codes in CloudError.
     */
    public long ERROR_CODE_GENERIC = 40001;         // Generic Error Code
    public long ERROR_CODE_DEV_TEST_GENERIC = 55555; // Dev test Generic error code

    /**
     * Each CloudError code is this base plus an offset, for example 1000 + 1 = 1001 and 1000 +
     * 4555 = 5555. Changing the base shifts every code.
     */
    public int PCE_BASE_ERROR_CODE = 1000;      // PCE base error code
    String API_GENERIC_ERROR_MESSAGE = "API Error Code";    // Error message for Generic API category error code
    String INIT = "INIT";           // INIT Category
    String ORDER = "ORDER";         // ORDER Category
    String PLANS = "PLANS";         // PLANS Category
    String PROVISION = "PROVISION"; // PROVISION Category
    String AUTH = "AUTH";           // Auth Category
    String API = "API";             // Generic API Error Category
    String GENERIC = "GENERIC";     // Generic Error Category
    String HTTP = "HTTP";           // HTTP Error Category

    // Error code against Error Message
    enum CloudError {

        // INIT Category
        ELIGIBLILITY_FAILED(PCE_BASE_ERROR_CODE + 1, "Eligibility check failed", INIT),
        UNABLE_TO_PARSE_RESPONSE(PCE_BASE_ERROR_CODE + 2, "Unable to parse init response", INIT),

        // ORDER Category
        ORDER_UNSUCCESSFULL(PCE_BASE_ERROR_CODE + 111, "Order unsuccessful", ORDER),

        // PLANS Category
        UNABLE_TO_RETRIEVE_PLANS(PCE_BASE_ERROR_CODE + 201, "Unable to retrieve Plans", PLANS),

        // AUTH Category
        PROVISIONING_AUTHENTICATION_FAILED(PCE_BASE_ERROR_CODE + 202, "Provisioning - Authentication Failed", AUTH),
        /**
         * The AUTH codes 1202 and 1203 sit next to the PLANS code 1201. Read the category from
         * errCategory rather than inferring it from the code range.
         */
        RETRIEVEPLAN_AUTHENTICATION_FAILED(PCE_BASE_ERROR_CODE + 203, "RetrievePlan - Authentication Failed", AUTH),

        // PROVISION Category
        UNABLE_TO_PROVISION(PCE_BASE_ERROR_CODE + 301, "Unable to provision device", PROVISION),
        PROVISION_NOT_NEEDED(PCE_BASE_ERROR_CODE + 302, "Provision not needed/already enrolled", PROVISION),

        // Generic Category
        GENERIC_ERROR_CODE(PCE_BASE_ERROR_CODE + 4555, "PCE Generic Error", GENERIC);

        /**
         * To stay within four digits, an offset must be at most 8999; the largest offset now is
         * 4555, giving 5555.
         */
        private int errCode;        // upto 4 digit long error code
        private String errMessage;  // Error Message
        private String errCategory; // Error Category - PLANS

        /**
         * Constructor with Error Code, Error Message, Error Category
         * @param errCode       Error Code
         * @param errMessage    Error Message
         * @param errCategory   Error Category
         */
        CloudError(int errCode, String errMessage, String errCategory) {
            this.errCode = errCode;
            this.errMessage = errMessage;
            this.errCategory = errCategory;
        }

        public int getErrCode() {
            return errCode;
        }

        /**
         * Each enum constant is a single shared instance, so these setters change the value for
         * every user of that constant for the rest of the process.
         */
        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrMessage() {
            return errMessage;
        }

        public void setErrMessage(String errMessage) {
            this.errMessage = errMessage;
        }

        public String getErrCategory() {
            return errCategory;
        }

        public void setErrCategory(String errCategory) {
            this.errCategory = errCategory;
        }
    } // CloudError

    //**********************  ANALYTICS NAMES *******************************************************
    public String SCREEN_NAME_PLANS = "CLOUD_OFFERS";                      // Plans Screen Name
    /**
     * Each value is itself the analytics screen name, so editing one changes the name recorded for
     * that screen.
     */
    public String SCREEN_NAME_SEE_DETAILS = "CLOUD_DETAILS";               // See Details Screen Name
    public String SCREEN_NAME_PRIVACY = "CLOUD_PRIVACY";                   // Privacy Screen Name
    public String SCREEN_NAME_T_AND_C = "CLOUD_TERMS";                     // T & C Screen Name
    public String SCREEN_NAME_REVIEW_DETAILS = "CLOUD_REVIEW";             // Review Details Screen Name
    public String SCREEN_NAME_GENERIC_WEB_VIEW =  "CLOUD_GENERIC_WEBVIEW"; // Generic Web View Screen Name
    public String SCREEN_NAME_CCPA =  "CLOUD_CCPA";                          // CCPA Screen Name

    //**********************************************************************************************


    //**********************  STRING RESOURCE IDS ***************************************************
    //**********************  SEE DETAILS SCREEN ****************************************************

    public String PLAN_SELECTION_TITLE = "planSelectionTitle";              // Title for Plans Screen
    /**
     * These are plain String keys, not Android R ids. Each value is the key itself, including
     * irregular casing such as offermaintitle.
     */
    public String REVIEW_THE_DETAILS_TITLE = "offermaintitle";              // Title for Review the Details
    public String PLAN_SELECTION_SUBTITLE_1 = "planSelectionSubTitle1";                  // Subtitle 1
    public String PLAN_SELECTION_SUBTITLE_1_HIGHLIGHT = "planSelectionSubTitle1Highlight";// Subtitle 1 HighLight
    public String PLAN_SELECTION_SUBTITLE_2 =
        "planSelectionSubTitle2";
    public String PLAN_SELECTION_SUBTITLE_2_DETAILS =
        "planSelectionSubTitle2Details";

    public String TC_AND_PP = "tcandpp";                                    // T & C and PP message
    public String TERMS_AND_CONDITIONS_TEXT = "tcText";                     // T&C text label
    public String TC_LINK_TEXT = "tcLinkText";                              // T&C text link
    public String PRIVACY_POLICY_TEXT = "ppText";                           // PP text label
    public String PP_LINK_TEXT = "ppLinkText";                              // PP text link
    public String DISCLAIMER = "disclaimer";                                // Disclaimer text message
    public String UI_ACCESSIBILITY_DESCRIPTION = "uiaccessibilitydescription";     // Accessibility text for buttons

    public String PERSONAL_INFO_TEXT = "personalInfoText";                  // Personal Info text label
    public String PERSONAL_INFO_LINK_TEXT = "personalInfoLinkText";         // Personal Info text link



}

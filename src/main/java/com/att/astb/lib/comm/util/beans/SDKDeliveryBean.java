/*
 * Holds the outcome of an authentication request as a read-only Serializable value: app and client
 * identifiers, token data, account and user details, and error information, each exposed through a
 * plain getter. Being Serializable lets the whole bean travel as an Intent extra. A
 * default-constructed bean reads as a failure, since isOnerror starts true, error_code starts as
 * "-1" and errorType starts at -1.
 */
package com.att.astb.lib.comm.util.beans;

import com.att.astb.lib.util.AuthenticationMethod;

import java.io.Serializable;

public class SDKDeliveryBean implements Serializable {

    private boolean didGoBack;
    private String appID;
    private String clientID;
    private String refreshToken;
    private String accountType;
    private String userID;
    private String tokenExpiryDate;
    /**
     * Starts as "-1", meaning no specific error code has been recorded, and pairs with isOnerror
     * defaulting to true.
     */
    private String error_code = "-1";
    private String error_msg;
    /**
     * Defaults to true, so a bean is treated as an error until something sets it otherwise.
     */
    private boolean isOnerror = true;
    private boolean isGuest4DTV;
    private boolean isReAuthSuccess;

    private String message;
    private boolean kms;


    private long OnEvent_TimeStamp;

    /**
     * Returns the boxed errorType, which starts at -1 rather than null.
     */
    public Integer getErrorType() {
        return errorType;
    }

    /**
     * Declared after its getter, which Java allows because field order does not affect member
     * access.
     */
    private Integer errorType = -1;


    private AuthenticationType authNType;

    private AuthenticationMethod authNMethod;

    private String webSSOTokenValue;

    private String tokenName;

    private String tokenValue;


    public boolean isDidGoBack() {
        return didGoBack;
    }

    public String getWebSSOTokenValue() {
        return webSSOTokenValue;
    }

    public String getAppID() {
        return appID;
    }

    public String getClientID() {
        return clientID;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * The getter name drops the "is" prefix but reads the isGuest4DTV flag.
     */
    public boolean getGuest4DTV() {
        return isGuest4DTV;
    }

    public String getTokenName() { return tokenName; }

    public String getTokenValue() {
        return tokenValue;
    }

    public boolean isKms() {
        return kms;
    }

    public boolean isOnerror() {
        return isOnerror;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * @return the isReAuthSuccess
     */
    public boolean isReAuthSuccess() {
        return isReAuthSuccess;
    }

    public AuthenticationType getAuthNType() {
        return authNType;
    }

    public AuthenticationMethod getAuthNMethod() {
        return authNMethod;
    }

    public String getMessage() { return message; }

    public String getTokenExpiryDate() {
        return tokenExpiryDate;
    }

	public String getAccountType() {
		return accountType;
	}

}

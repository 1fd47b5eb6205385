/*
 * Holds the columns of one calendar row as strings, filled through setters and printed whole by
 * toString; only the id and the account type can be read back.
 */
package com.minonia.mct.sdk.content.extraction.calendar;

/**
 * One row of the calendars table: the calendar an event is restored into.
 */
public class CalendarData {

    private String mId;
    private String mAccountName;
    private String mDisplayName;
    private String mOwnerAccount;
    private String mName;
    private String mAccountType;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setOwnerAccount(String ownerAccount) {
        mOwnerAccount = ownerAccount;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    @Override
    public String toString() {
        // Every field is printed, including the four that have no getter, so one log line shows
        // the whole row; a field never set prints as "null".
        return "CalendarData{id=" + mId + ", accountName=" + mAccountName + ", displayName=" + mDisplayName
                + ", ownerAccount=" + mOwnerAccount + ", name=" + mName + ", accountType=" + mAccountType + "}";
    }
}

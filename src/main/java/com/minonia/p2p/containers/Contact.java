/*
 * Holds one contact's id, account name and type, group and display name, plus phone numbers and
 * email addresses in maps keyed by label. Both constructors end in the seven-argument one, which
 * makes sure the two maps exist.
 */
package com.minonia.p2p.containers;

import java.util.HashMap;

/**
 * A contact as the P2P protocol lists it: phones and emails by label, never null.
 */
public class Contact {

    private final String mId;
    private final String mAccountName;
    private final String mAccountType;
    private final String mGroup;
    private final String mDisplayName;
    private final HashMap<String, String> mPhone;
    private final HashMap<String, String> mEmail;

    public Contact(String id, String accountName, String accountType, String group, String displayName) {
        this(id, accountName, accountType, group, displayName, null, null);
    }

    public Contact(String id, String accountName, String accountType, String group, String displayName,
                   HashMap<String, String> phone, HashMap<String, String> email) {
        mId = id;
        mAccountName = accountName;
        mAccountType = accountType;
        mGroup = group;
        mDisplayName = displayName;
        // A null map becomes a new empty map, so getPhone and getEmail never return null. A map
        // that is passed in is kept by reference, so later edits by the caller show through here.
        mPhone = phone != null ? phone : new HashMap<String, String>();
        mEmail = email != null ? email : new HashMap<String, String>();
    }

    public String getId() {
        return mId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Returns the stored map itself, so a caller's puts change this contact.
     */
    public HashMap<String, String> getPhone() {
        return mPhone;
    }

    public HashMap<String, String> getEmail() {
        return mEmail;
    }
}

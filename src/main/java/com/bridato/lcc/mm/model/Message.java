/*
 * Holds one message record as plain mutable fields plus two live lists. Each scalar stays null
 * until its setter is called. Recipients and attributes are filled by adding to the lists the
 * getters return, because no setter replaces those lists. toString gives a one-line dump for logs.
 */
package com.bridato.lcc.mm.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A message of the message manager: an SMS, MMS, call or calendar entry with its sender,
 * recipients, dates and the store-specific attributes ("name=value" strings).
 */
public class Message {

    private String mId;
    private String mTitle;
    private String mStatus;
    private String mType;
    private String mDirection;
    private String mSender;
    private Date mSent;
    private Date mReceived;
    /**
     * Boxed so that an unset duration reads as null; setDuration takes a primitive, so once a
     * duration is set it cannot go back to null.
     */
    private Long mDuration;
    private final List<String> mRecipientList = new ArrayList<String>();
    private final List<String> mAttributeList = new ArrayList<String>();

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        mDirection = direction;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    public Date getSent() {
        return mSent;
    }

    public void setSent(Date sent) {
        mSent = sent;
    }

    public Date getReceived() {
        return mReceived;
    }

    public void setReceived(Date received) {
        mReceived = received;
    }

    public Long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Returns the list itself, not a copy: callers add or remove recipients on it, and the final
     * field keeps the same list for the life of the message.
     */
    public List<String> getRecipientList() {
        return mRecipientList;
    }

    public List<String> getAttributeList() {
        return mAttributeList;
    }

    @Override
    public String toString() {
        // Leaves out title and status; the lists print through their own toString, e.g.
        // recipients=[a, b].
        return "Message{id=" + mId + ", type=" + mType + ", direction=" + mDirection + ", sender=" + mSender
                + ", recipients=" + mRecipientList + ", sent=" + mSent + ", received=" + mReceived
                + ", duration=" + mDuration + ", attributes=" + mAttributeList + "}";
    }
}

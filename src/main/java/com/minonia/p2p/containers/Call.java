/*
 * Immutable call log entry, plus conversions between CallLog.Calls type codes and the words used
 * for them in text.
 */
package com.minonia.p2p.containers;

import android.provider.CallLog;

import java.util.Date;

/**
 * One call log entry; the type is a CallLog.Calls type.
 */
public class Call {

    private final int mType;
    private final String mNumber;
    private final Date mDate;
    private final int mDuration;

    public Call(int type, String number, Date date, int duration) {
        mType = type;
        mNumber = number;
        mDate = date;
        mDuration = duration;
    }

    /**
     * A type other than incoming, outgoing or missed is written as its decimal number, so
     * stringAsType can read it back.
     */
    public static String typeAsString(int type) {
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                return "incoming";
            case CallLog.Calls.OUTGOING_TYPE:
                return "outgoing";
            case CallLog.Calls.MISSED_TYPE:
                return "missed";
            default:
                return String.valueOf(type);
        }
    }

    /**
     * Inverse of typeAsString: "missed" gives CallLog.Calls.MISSED_TYPE and "7" gives 7. Any other
     * word throws NumberFormatException from parseInt, and so does null, since none of the equals
     * checks match it.
     */
    public static int stringAsType(String type) {
        if ("incoming".equals(type)) {
            return CallLog.Calls.INCOMING_TYPE;
        } else if ("outgoing".equals(type)) {
            return CallLog.Calls.OUTGOING_TYPE;
        } else if ("missed".equals(type)) {
            return CallLog.Calls.MISSED_TYPE;
        }
        return Integer.parseInt(type);
    }

    public int getType() {
        return mType;
    }

    public String getNumber() {
        return mNumber;
    }

    public Date getDate() {
        return mDate;
    }

    public int getDuration() {
        return mDuration;
    }
}

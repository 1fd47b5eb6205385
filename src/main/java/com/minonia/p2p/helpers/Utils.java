/*
 * Formats and parses protocol dates with one pattern pinned to UTC, building a fresh
 * SimpleDateFormat on every call so that no instance of that class, which is not safe to share
 * between threads, is ever shared.
 */
package com.minonia.p2p.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the P2P protocol writes them (UTC, to the millisecond).
 */
public class Utils {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * The US locale keeps digits and symbols ASCII whatever the device locale.
     */
    static SimpleDateFormat createFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String fromDate(Date date) {
        return createFormat().format(date);
    }

    /** The date written by fromDate, or null if the text is not one. */
    public static Date toDate(String text) {
        try {
            return text == null ? null : createFormat().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

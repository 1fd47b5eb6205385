/*
 * Turns a start/end pair of longs into text such as "10-20" or "10", and parses that text back
 * into a Range. An end of Range.UNDEFINED means the range is open, so only the start is written,
 * and parse gives UNDEFINED when no end is present.
 */
package com.minonia.p2p.utilities;

public class RangeParser {
    public static class Range {
        public static final long UNDEFINED = -1;
        public static final String SPLITTER = "-";

        long from;
        long to;

        public Range(long from, long to) {
            this.from = from;
            this.to = to;
        }

        public long getFrom() {
            return from;
        }

        public long getTo() {
            return to;
        }

        public long getLength() {
            return to - from;
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            // An undefined start yields an empty string even when the end is set, e.g. new
            // Range(-1, 20) prints nothing.
            if (from != UNDEFINED) {
                result.append(from);
                if (to != UNDEFINED) {
                    result.append(SPLITTER).append(to);
                }
            }
            return result.toString();
        }
    }

    public static String toString(long from, long to) {
        Range r = new Range(from, to);
        return r.toString();
    }

    public static String toString(long from) {
        return toString(from, Range.UNDEFINED);
    }

    public static Range parse(String v) {
        if (null == v)
            return null;
        // split drops trailing empty parts, so "10-" gives one part and an UNDEFINED end. A
        // leading minus, as in "-5", gives an empty first part, which parseLong rejects, so null
        // is returned.
        String[] r = v.split(Range.SPLITTER);
        if (null == r || 0 >= r.length || r.length > 2) {
            return null;
        }
        try {
            long from = Long.parseLong(r[0]);
            long to = r.length == 2 ? Long.parseLong(r[1]) : Range.UNDEFINED;
            return new Range(from, to);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    public static String createRange(long from, long to) {
        return from + Range.SPLITTER + to;
    }
}

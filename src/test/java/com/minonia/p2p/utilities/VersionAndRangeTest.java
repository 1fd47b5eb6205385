/*
 * Unit tests that pin down how Version compares and prints, and how RangeParser reads and writes
 * ranges such as 100-199 or the open-ended 5-.
 */
package com.minonia.p2p.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class VersionAndRangeTest {

    @Test
    public void versionComparesFromTheArgumentsSide() {
        Version local = new Version("15.2.0.1");
        assertEquals(Version.GREATER, local.compare(new Version("15.10")));
        assertEquals(Version.LESS, local.compare(new Version("15.2.0.0")));
        assertEquals(Version.EQUAL, local.compare(new Version(15, 2, 0, 1)));
        // The count of 2 limits the comparison to the first two parts, so 15.2.7 equals 15.2.0.1.
        assertEquals(Version.EQUAL, local.compare(new Version("15.2.7"), 2));
        assertEquals("15.2.0.1", local.toString());
    }

    @Test
    public void rangeParsesAndFormats() {
        RangeParser.Range range = RangeParser.parse("100-199");
        assertEquals(100, range.getFrom());
        assertEquals(199, range.getTo());
        assertEquals("100-199", range.toString());
        // A range with nothing after the dash has its upper end set to Range.UNDEFINED.
        assertEquals(RangeParser.Range.UNDEFINED, RangeParser.parse("5-").getTo());
        assertEquals("500", RangeParser.toString(500));
        assertEquals("3-9", RangeParser.createRange(3, 9));
        // A leading dash or a second dash makes parse return null instead of a Range.
        assertNull(RangeParser.parse("-5"));
        assertNull(RangeParser.parse("1-2-3"));
    }
}

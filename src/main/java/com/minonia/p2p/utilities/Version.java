/*
 * Holds a four-part dotted version (release, major, minor, revision) in an int array and compares
 * versions part by part. Parts that are missing or unparsable in the string become 0, and EMPTY is
 * all zeros.
 */
package com.minonia.p2p.utilities;

import android.util.Log;

public final class Version
{
    public static final int LESS = -1;
    public static final int EQUAL = 0;
    public static final int GREATER = 1;

    public static final Version EMPTY = new Version();
    static final String SEPERATOR = ".";
    static final int RADIX = 4;
    /**
     * Always RADIX long, so every getter's index is valid even for short version strings.
     */
    int[] codes = new int[RADIX];

    private Version()
    {
    }

    public Version(String version)
    {
        // The dot is escaped because split takes a regex. "2.5" becomes [2,5,0,0], and "2.x.1"
        // logs an error and becomes [2,0,1,0].
        String[] ar = version.split("\\" + SEPERATOR);
        for (int i = 0; i < codes.length; i++)
        {
            codes[i] = getInt(ar, i, 0);
        }
    }

    public Version(int release, int major, int minor, int revision)
    {
        codes[0] = release;
        codes[1] = major;
        codes[2] = minor;
        codes[3] = revision;
    }

    /**
     * Any non-zero part makes the version non-empty, so a parsed "0.0" counts as empty, like
     * EMPTY.
     */
    public boolean isEmpty()
    {
        for (int i : codes)
        {
            if (i != 0)
                return false;
        }
        return true;
    }

    int getInt(String[] array, int index, int def)
    {
        int result = def;
        if (array.length > index)
        {
            try
            {
                result = Integer.parseInt(array[index]);
            }
            catch (Exception exception)
            {
                Log.e("Version", "ERROR: ", exception);
            }
        }
        return result;
    }

    @Override
    public String toString()
    {

        return String.format("%s%s%s%s%s%s%s",
                getRelease(), SEPERATOR,
                getMajor(), SEPERATOR,
                getMinor(), SEPERATOR,
                getRevision());
    }

    public int getMajor()
    {
        return codes[1];
    }

    public int getMinor()
    {
        return codes[2];
    }

    public int getRelease()
    {
        return codes[0];
    }

    public int getRevision()
    {
        return codes[3];
    }

    public int compare(Version version)
    {
        return compare(version, RADIX);
    }

    public int compare(Version version2, int radix)
    {
        if (radix > RADIX)
        {
            radix = RADIX;
        }

        int result = EQUAL;
        for (int i = 0; i < radix; i++)
        {
            if (version2.codes[i] > this.codes[i])
            {
                result = GREATER;
                break;
            }
            else if (version2.codes[i] < this.codes[i])
            {
                result = LESS;
                break;
            }
        }
        return result;
    }

}

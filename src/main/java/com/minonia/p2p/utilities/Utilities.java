/*
 * Static helpers: hex MD5 and SHA-1 digests, a directory writability probe that creates and
 * deletes a temporary file, header map flattening, HTTP code remapping and a byte prefix
 * comparison. The preference helpers share one static end point and do nothing until
 * setPreferencesEndPoint has supplied it.
 */
package com.minonia.p2p.utilities;

import android.util.Log;

import com.minonia.mct.sdk.content.transfer.NetworkException;
import com.minonia.mct.utils.MctUtils;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.storage.preferences.PreferencesEndPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is static utility class
 * 
 */
public class Utilities
{
    private static final String TAG = "p2pUtils";
    /**
     * Shared by every caller. While it is null, saving is skipped and reads return null.
     */
    private static PreferencesEndPoint mPreferencesEndPoint = null;
    
    /**
     * This methods generates the checksum based on the given input
     * 
     * @param input
     * @return
     */
    public static String generateChecksum(String input)
    {
        // Stays empty when the MD5 algorithm is unavailable, so the caller gets no exception in
        // that case.
        String md5 = "";
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte messageDigest[] = digest.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte b : messageDigest)
            {
                // Masking with 0xff makes the byte non-negative, so each byte becomes exactly two
                // hex digits, e.g. byte -1 gives "ff".
                hexString.append(String.format("%02x", b & 0xff));
            }
            md5 = hexString.toString().toLowerCase();
            
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "ERROR: ", e);
        }
        return md5;
    }
    
    /**
     * This converts the plain text in SHA-1 mechanism
     * 
     * @param text
     *            plain text
     * @return SHA-1 hashed text
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    public static String convertToSha1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        String hashText;
        MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 uses one byte per char, so text.length() equals the number of encoded bytes
        // passed to update.
        mDigest.update(text.getBytes("iso-8859-1"), 0, text.length());
        byte[] result = mDigest.digest();
        hashText = convertToHex(result);
        return hashText;
    }
    
    private static String convertToHex(byte[] data)
    {
        StringBuilder buf = new StringBuilder();
        
        for (byte aData : data)
        {
            
            // High nibble first. The do-while runs twice (twoHalfs 0, then 1) and switches to the
            // low nibble after the first append, so byte 0x3c yields "3c".
            int halfbyte = (aData >>> 4) & 0x0F;
            int twoHalfs = 0;
            
            do
            {
                buf.append(byteToHex(halfbyte));
                halfbyte = aData & 0x0F;
                
            }
            while (twoHalfs++ < 1);
            
        }
        
        return buf.toString();
    }
    
    private static char byteToHex(int halfbyte)
    {
        // Maps 0-9 to '0'-'9' and 10-15 to 'a'-'f', e.g. 12 gives 'a' + 2 = 'c'.
        return (char) ((halfbyte >= 0) && (halfbyte <= 9) ? '0' + halfbyte : 'a' + (halfbyte - 10));
    }
    
    public static boolean isPathWritable(String destPath)
    {
        return isPathWritable(new File(destPath));
    }

    public static boolean isPathWritable(File dest)
    {
        boolean result = false;
        boolean dirExists = dest.exists();
        if (!dirExists)
        {
            // Creates only the last path element. If a parent is missing, mkdir fails and the
            // result stays false.
            dirExists = dest.mkdir();
        }
        if (dirExists)
        {
            File tmp = new File(dest, String.valueOf(MctUtils.currMillis()));
            try
            {
                FileOutputStream fos = new FileOutputStream(tmp);
                fos.close();
                if (tmp.exists())
                {
                    result = true;
                }
            }
            catch (IOException ioe)
            {
                Log.e(TAG, "ERROR-close: ", ioe);
            }

            try
            {
                // Deletion is tried even when creating the probe failed. A failed delete is only
                // logged and leaves the result unchanged.
                if (!tmp.delete())
                {
                    Log.e(TAG, "ERROR in deleting the temFile: " + tmp.getName());
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "ERROR-delete: ", e);
            }

        }

        return result;
    }

    /**
     * The first value of each header, by lower-cased name.
     *
     * @param headers
     * @return
     */
    public static Map<String, String> getMapFromHeaders(Map<String, List<String>> headers)
    {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, List<String>> header : headers.entrySet())
        {
            // Entries with null keys or empty value lists are skipped. Keys are lower-cased, so
            // names that differ only in case overwrite each other, and the last one in iteration
            // order wins.
            if (header.getKey() != null && !header.getValue().isEmpty())
            {
                result.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
        }
        return result;
    }

    public PreferencesEndPoint getPreferencesEndPoint()
    {
        return mPreferencesEndPoint;
    }

    public static void setPreferencesEndPoint(PreferencesEndPoint endPoint)
    {
        mPreferencesEndPoint = endPoint;
    }
    
    public static void saveStringPreference(String key, String value)
    {
        if (mPreferencesEndPoint != null)
        {
            mPreferencesEndPoint.saveStringPreference(key, value);
        }
        
    }
    
    public static String getStringPreferenceByKey(String key)
    {
        if (mPreferencesEndPoint != null)
        {
            return mPreferencesEndPoint.getStringPreference(key);
        }
        return null;
    }
    
    public static int getProperStatusCode(int httpErrorCode, int retCode)
    {
        // Only a retCode of 0 is remapped. A nonzero code passes through unchanged, and so does an
        // HTTP code that matches no branch. For example, the UNAUTHORIZED status with 0 gives 207,
        // and NOT_FOUND, GONE and INTERNAL_ERROR all give 209.
        if (retCode == 0)
        {
            if (HttpStatus.NOT_FOUND.getRequestStatus() == httpErrorCode)
            {
                retCode = 209;
            }
            else if (HttpStatus.GONE.getRequestStatus() == httpErrorCode)
            {
                retCode = 209;
            }
            else if (HttpStatus.INTERNAL_ERROR.getRequestStatus() == httpErrorCode)
            {
                retCode = 209;
            }
            else if (HttpStatus.UNAUTHORIZED.getRequestStatus() == httpErrorCode)
            {
                retCode = 207;
            }
            else if (HttpStatus.SIZE_MISMATCH.getRequestStatus() == httpErrorCode)
            {
                retCode = 214;
            }
            else if (httpErrorCode >= NetworkException.SSLHandshakeException.getRetCode() && httpErrorCode < NetworkException.SSLLastSSLError.getRetCode())
            {
                retCode = 215;
            }

        }
        return retCode;
    }

    /**
     * Returns true when the first len default-charset bytes of both strings match. A len greater
     * than the shorter string's char length gives false, and a len of 0 or less gives true.
     */
    public static boolean equals(String a, String b, int len)
    {
        byte[] ba = a.getBytes();
        byte[] bb = b.getBytes();
        int min = b.length() > a.length() ? a.length() : b.length();
        if (len > min)
        {
            return false;
        }
        for (int i = 0; i < len; i++)
        {
            if (ba[i] != bb[i])
            {
                return false;
            }
        }
        return true;
    }
}

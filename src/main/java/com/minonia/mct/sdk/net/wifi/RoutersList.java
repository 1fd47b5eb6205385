/*
 * Looks up SSIDs in two carrier-supplied lists; a name matches only an entry equal to it after its
 * own quotes are stripped.
 */
package com.minonia.mct.sdk.net.wifi;

/**
 * The carrier's router lists: networks never to join (black list) and networks the app may join
 * and later forget (white list, with their passwords at the same index).
 */
public class RoutersList {

    private final CharSequence[] mBlackList;
    private final CharSequence[] mWhiteList;
    private final CharSequence[] mWhitePasswords;

    public RoutersList(CharSequence[] blackList, CharSequence[] whiteList, CharSequence[] whitePasswords) {
        // Null lists become empty arrays, so lookups need no null checks and an absent list
        // matches nothing.
        mBlackList = blackList != null ? blackList : new CharSequence[0];
        mWhiteList = whiteList != null ? whiteList : new CharSequence[0];
        mWhitePasswords = whitePasswords != null ? whitePasswords : new CharSequence[0];
    }

    public boolean isWhiteListEmpty() {
        return mWhiteList.length == 0;
    }

    public boolean isInWhiteList(String ssid) {
        return indexOf(mWhiteList, ssid) >= 0;
    }

    public boolean isInBlackList(String ssid) {
        return indexOf(mBlackList, ssid) >= 0;
    }

    /**
     * Returns the first index whose entry equals the unquoted name, case-sensitive; a null name
     * gives -1. Entries are compared as given, so an entry written with quotes never matches.
     */
    private static int indexOf(CharSequence[] list, String ssid) {
        if (ssid == null) {
            return -1;
        }
        String name = AccessPoint.removeDoubleQuotes(ssid);
        for (int i = 0; i < list.length; i++) {
            if (name.equals(list[i].toString())) {
                return i;
            }
        }
        return -1;
    }
}

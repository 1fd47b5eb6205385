/*
 * Holds the list of sounds that Settings reads from and writes to the "ringtones" array.
 */
package com.minonia.p2p.containers.settings;

import java.util.ArrayList;
import java.util.List;

public class Ringtones {

    private final List<Ringtone> mRingtones = new ArrayList<>();

    public List<Ringtone> getRingtones() {
        return mRingtones;
    }
}

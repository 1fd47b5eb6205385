/*
 * Holds named values as an ordered list; setString scans it and overwrites the value of a matching
 * name, otherwise it appends a new row at the end.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Named values beyond the fixed tables; a name set again keeps its row and takes the new value.
 */
public class NPValues {

    private final List<NPValue> mValues = new ArrayList<>();

    public List<NPValue> getValues() {
        return mValues;
    }

    /**
     * The name must not be null, since equals is called on it.
     */
    public void setString(String name, String value) {
        for (NPValue npValue : mValues) {
            if (name.equals(npValue.getName())) {
                npValue.setValue(value);
                return;
            }
        }
        mValues.add(new NPValue(name, value));
    }
}

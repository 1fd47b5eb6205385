/*
 * Groups the enrollment flow's own row data with its named values and its page visits; clear
 * resets all three, so the next session starts empty.
 */
package com.minonia.p2p.containers.datacollector.pce;

import com.minonia.p2p.containers.datacollector.Base;
import com.minonia.p2p.containers.datacollector.NPValues;
import com.minonia.p2p.containers.datacollector.Pages;

/**
 * What the cloud-plan enrollment flow records: its named values and the pages it showed.
 */
public class PCEDataCollection extends Base {

    private final NPValues mPceNpValues = new NPValues();
    private final Pages mPcePages = new Pages();

    public NPValues getPceNpValues() {
        return mPceNpValues;
    }

    public Pages getPcePages() {
        return mPcePages;
    }

    @Override
    public void clear() {
        // Clearing only the superclass would keep the values and pages of the previous run.
        super.clear();
        mPceNpValues.getValues().clear();
        mPcePages.clear();
    }
}

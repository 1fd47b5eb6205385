/*
 * An abstract base that adds counters, SIM import and a shutdown flag to the Extractor contract;
 * getCount and getIgnoredCount describe only the most recent extract.
 */
package com.minonia.mct.sdk.content.extractors;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.Extractor;

/**
 * Extracts the phone's contacts into one vCard file; also imports the SIM card's contacts first.
 */
public abstract class ContactsExtractor implements Extractor {

    /** Contacts written by the last extract. */
    public abstract int getCount();

    /** Contacts of the last extract that were not transferable. */
    public abstract int getIgnoredCount();

    public abstract void importSim(ContentProgress progress);

    public abstract void setShuttingDown(boolean shuttingDown);
}

/*
 * A fallback that meets the ContactsExtractor contract without touching contacts: every call
 * completes at once, the counts stay zero and the context is ignored.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.File;

import java.util.ArrayList;
import java.util.List;

/**
 * The extractor used when the contacts provider refuses access: it finds no contacts.
 */
public class ContactsExtractorMarshmallowCompat extends ContactsExtractor {

    public ContactsExtractorMarshmallowCompat(Context context) {
    }

    @Override
    public List<File> extract(ContentProgress progress) {
        // complete is still called, so callers waiting on the progress see the category finish,
        // here with an empty file list.
        progress.complete();
        return new ArrayList<File>();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public int getIgnoredCount() {
        return 0;
    }

    @Override
    public void importSim(ContentProgress progress) {
        progress.complete();
    }

    @Override
    public void setShuttingDown(boolean shuttingDown) {
    }
}

/*
 * Drives ContactVcardImpl to write every contact into the named vCard file, forwarding its
 * progress under one category and keeping the totals the handler reports at the end. The handler
 * is opened before extraction and always closed afterwards. The counts are set only when the
 * handler calls end.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;

import com.minonia.mct.sdk.R;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.vallevel.transfer.ITransferListener;
import com.vallevel.transfer.impl.ContactVcardImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the standard contacts file that peers of older versions read (the contacts vCard file
 * named by the engine), reporting under the given category.
 */
public class ContactsLegacyExtractor {

    private final String mVcfFile;
    private final String mCategory;
    private final ContactVcardImpl mContactHandler;
    private int mCount;
    private int mIgnoredCount;

    public ContactsLegacyExtractor(Context context, String vcfFile, String category) {
        mVcfFile = vcfFile;
        mCategory = category;
        mContactHandler = new ContactVcardImpl(context, R.xml.account);
    }

    public void extract(final ContentProgress progress) {
        try {
            mContactHandler.open();
            InputStream is = mContactHandler.extract(new ITransferListener() {
                @Override
                public void start() {
                }

                @Override
                public void progress(int index, int totalCount, int skipped) {
                    progress.progress(mCategory, new ProgressInfo(index, totalCount));
                }

                @Override
                public void end() {
                    mIgnoredCount = mContactHandler.getIgnoredCount();
                    // The total seen is extracted plus ignored, e.g. 40 written and 2 ignored
                    // gives 42.
                    mCount = mContactHandler.getExtractedCount() + mIgnoredCount;
                }
            }, mVcfFile);
            // The returned stream is closed without being read; an IOException from close takes
            // the error path and skips complete.
            is.close();
            // complete reports only the extracted count, not the ignored contacts that getCount
            // includes.
            progress.complete(mCategory, mContactHandler.getExtractedCount());
        } catch (IOException e) {
            progress.error(mCategory, e);
        } finally {
            // close runs even after an error, so the handler is never left open.
            mContactHandler.close();
        }
    }

    /** All contacts seen, the ignored ones included. */
    public int getCount() {
        return mCount;
    }

    public int getIgnoredCount() {
        return mIgnoredCount;
    }

    public void setShuttingDown(boolean shuttingDown) {
        mContactHandler.setShuttingDown(shuttingDown);
    }
}

/*
 * Exports the device's contacts through an IContactVcard handler into one file in the app cache
 * directory, and imports contacts through the same handler in importSim. extract opens the
 * handler, asks it to write to the cache path, passes its progress callbacks on to the caller's
 * ContentProgress, and closes it again whatever happens. The extracted and ignored counts are
 * copied from the handler when it signals end, so getCount and getIgnoredCount only reflect a run
 * once that run has finished.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;

import com.vallevel.transfer.IContactImportListener;
import com.vallevel.transfer.IContactVcard;
import com.vallevel.transfer.ITransferListener;
import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.transfer.File;
import com.minonia.mct.sdk.transfer.ProgressInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AggregatedContactsExtractor extends ContactsExtractor implements TransferConstants {
    final Context mContext;

    private final IContactVcard mContactHandler;
    private int mCount;
    private int mIgnoredCount;
    private boolean bShuttingDown = false;

    @Override
    public void setShuttingDown(boolean bShuttingDownIn) {
        bShuttingDown = bShuttingDownIn;
    }
    public AggregatedContactsExtractor(Context context, IContactVcard contactHandler) {
        mContext = context;
        mContactHandler = contactHandler;
        bShuttingDown = false;
    }

    @Override
    public List<File> extract(final ContentProgress progress) {
        final List<File> files = new ArrayList<>();


        try {
            mContactHandler.open();

            // The name is fixed, so every extract writes to the same cache path as the one before.
            final String outputFileName = mContext.getCacheDir().getAbsolutePath() + java.io.File.separator + RemoteStorageManager.META_FILE_NAME_CONTACTS;
            InputStream is = mContactHandler.extract(new ITransferListener() {

                @Override
                public void start() {

                }

                @Override
                public void progress(int index, int totalCount, int skipped) {
                    progress.progress(new ProgressInfo(index, totalCount));
                }

                @Override
                public void end() {
                    // Counts are taken from the handler at the moment it reports completion,
                    // before progress.complete is called.
                    mCount = mContactHandler.getExtractedCount();
                    mIgnoredCount = mContactHandler.getIgnoredCount();
                    progress.complete();
                }
            }, outputFileName);

            // The returned stream is closed straight away; the output path is listed as a result
            // only when the handler returned a stream, so a null stream yields an empty list.
            if (is != null) {
                is.close();
                files.add(new File(outputFileName));
            }
        } catch (IOException e) {
            // I/O failures go to progress.error instead of being thrown, and the returned list is
            // then empty because the file is added only as the last step.
            progress.error(e);
        } finally {
            if (mContactHandler != null) {
                mContactHandler.close();
            }
        }
        return files;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public int getIgnoredCount() {
        return mIgnoredCount;
    }

    @Override
    public void importSim(final ContentProgress progress) {
        try {
            // Any exception from the handler is passed to progress.error; the result map given to
            // end is not used, and onFailed passes nothing on to progress.
            mContactHandler.importContacts(null, new IContactImportListener() {

                @Override
                public void start() {

                }

                @Override
                public void progress(int index, int totalCount, String name) {
                    progress.progress(new ProgressInfo(index, totalCount));
                }

                @Override
                public void onFailed() {

                }

                @Override
                public void end(Map<String, Object> result) {
                    progress.complete();
                }
            });
        } catch (Exception e) {
            progress.error(e);
        }
    }
}

/*
 * Writes the device's contacts to a single file in the app cache directory through an
 * IContactVcard handler, and imports contacts through that same handler in importSim. During
 * extract the handler's progress callbacks are forwarded to the caller's ContentProgress. When the
 * handler signals end, its extracted and ignored totals are stored for getCount and
 * getIgnoredCount; until then those getters return 0 on a new instance, or the previous run's
 * values.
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

public class RawContactsExtractor extends ContactsExtractor implements TransferConstants {

    final Context mContext;
    private final IContactVcard mContactHandler;

    private int mCount;
    private int mIgnoredCount;

    private boolean bShuttingDown = false;

    @Override
    public void setShuttingDown(boolean bShuttingDownIn) {
        bShuttingDown = bShuttingDownIn;
    }

    public RawContactsExtractor(Context context, IContactVcard contactHandler) throws IOException {
        mContext = context;
        mContactHandler = contactHandler;
        bShuttingDown = false;
    }

    @Override
    public List<File> extract(final ContentProgress progress) {
        final List<File> files = new ArrayList<>();


        try {
            mContactHandler.open();

            // The output path is the cache directory plus a fixed metadata name, so repeated runs
            // target the same file.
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
                    mCount = mContactHandler.getExtractedCount();
                    mIgnoredCount = mContactHandler.getIgnoredCount();
                    progress.complete();
                }
            }, outputFileName);

            // A non-null stream is the only sign of success: it is closed at once, and the path
            // becomes the single entry in the result.
            if (is != null) {
                is.close();
                files.add(new File(outputFileName));
            }
        } catch (IOException e) {
            // IOExceptions are handed to progress.error rather than thrown; because the file is
            // added last, the returned list is then empty.
            progress.error(e);
        } finally {
            if (mContactHandler != null) {
                // The handler is closed on every path, including after an error, so each extract
                // opens and closes it once.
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
            // Exceptions from importContacts go to progress.error; the per-contact names, the
            // final result map and onFailed are not passed on to progress.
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
                }});
        } catch (Exception e) {
            progress.error(e);
        }
    }
}

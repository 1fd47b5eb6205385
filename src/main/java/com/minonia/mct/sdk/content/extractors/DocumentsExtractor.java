/*
 * Finds document files by walking the external storage root, not by querying a media cursor, and
 * keeps files whose extension is in a fixed comma-separated list. extract runs the walk, then
 * reports completion with the number found. Each match is appended to the result list and reported
 * as progress from inside the file filter, so the list is built as a side effect of the directory
 * listing.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class DocumentsExtractor extends MediaExtractor {

    static final String SEPERATOR = ",";
    /**
     * Matched case-insensitively: the list is lowercased once, and each file's extension is
     * lowercased before the lookup.
     */
    final String extensions =
            "pdf,xls,xlsx,doc,docx,wps,wpd,odt,ppt,pptx,pps,txt,ac3,ai,log,dot,epub,rtf,lit,tr2,tr3,docm,dotx,wpt,et,odg,jnt,dps,dat,swf,odp,ods,xlt,ett,ott,mobi,msg,azw,wrd,xlsm,html,xps,xml,tr,prc,pdb,kf8";

    public DocumentsExtractor(Context context, Log log) {
        super(context, log);
    }

    @Override
    protected File getFileLocation(Cursor cursor) {
        // Reads the path from the DATA column, with the column index resolved through
        // MediaExtractor's cached lookup.
        File file = new File(cursor.getString(getColumnIndex(cursor, MediaStore.Files.FileColumns.DATA)));
        return file;
    }

    @Override
    public List<com.minonia.mct.sdk.transfer.File> extract(ContentProgress progress) {
        List<com.minonia.mct.sdk.transfer.File> result = deepSearch(progress);
        progress.complete("", result.size());
        return result;
    }

    private List<com.minonia.mct.sdk.transfer.File> deepSearch(final ContentProgress progress) {

        final List<com.minonia.mct.sdk.transfer.File> result = new ArrayList<>();
        final List<String> validExtensions = Arrays.asList(extensions.toLowerCase().split(SEPERATOR));

        for (File folder : getSearchableFolders()) {
            deepSearch(folder, result, validExtensions, progress);
        }

        return result;
    }

    void deepSearch(File folder, final List<com.minonia.mct.sdk.transfer.File> result, final List<String> validExtensions, final ContentProgress progress) {

        if ((folder != null) && folder.isDirectory()) {
            // Passing TrueFileFilter for directories makes listFiles descend into every
            // subdirectory; the collection it returns is discarded because matches were already
            // added in accept.
            FileUtils.listFiles(folder, new IOFileFilter() {

                @Override
                public boolean accept(File file, String name) {
                    return accept(new File(file, name));
                }

                @Override
                public boolean accept(File file) {
                    if (file.isFile()) {
                        String extension = FilenameUtils.getExtension(file.getAbsolutePath());
                        // Files without an extension are skipped silently, while files rejected as
                        // private or for their type are logged.
                        if (!TextUtils.isEmpty(extension)) {
                            if (!isLocalPrivate(file) && validExtensions.contains(extension.toLowerCase())) {
                                result.add(new com.minonia.mct.sdk.transfer.File(file.getAbsolutePath()));
                                // Total is passed as 0 because the number of documents is unknown
                                // until the walk ends; for example, the third match reports 3 of
                                // 0.
                                progress.progress(new ProgressInfo(result.size(), 0));
                                return true;
                            } else {
                                log.i(getTag(), "MediaScanner (documents) ignoring " + file.getPath());
                            }
                        }
                    }
                    return false;
                }
            }, TrueFileFilter.INSTANCE);
        } else {
            // A null or non-directory root is logged and adds nothing to the result.
            log.i(getTag(), folder == null ? "No searchable folder (null)!!!" : "folder " + folder.getAbsolutePath() + " is not a directory!!!");
        }
    }

    /**
     * Only the external storage root is searched; the method is package-private, so a subclass in
     * this package can supply other roots.
     */
    List<File> getSearchableFolders() {
        List<File> folders = new ArrayList<>();
        folders.add(Environment.getExternalStorageDirectory());
        return folders;
    }

    @Override
    protected Cursor open() {
        return null;
    }

    @Override
    public String getTag() {
        return "document.sync";
    }
}

/*
 * Base for extractors that turn the rows of a content-provider cursor into a list of transferable
 * files. extract asks the subclass for a cursor via open and hands each row to processEntry.
 * processEntry asks getFileLocation for the file and keeps it only if it exists and is neither
 * private nor blacklisted, and extract reports progress for each file kept. Private or blacklisted
 * files are tallied for getProtectedContentCount, and that tally is reset at the start of every
 * extract.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.Extractor;
import com.minonia.mct.sdk.transfer.File;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public abstract class MediaExtractor implements Extractor {
  public static final String SEPARATOR = ",";
  protected Context context;
  final ContentResolver resolver;
  final List<String> blacklistedExtensions;
  final Log log;
  /**
   * Cached cursor column index, where -1 means it has not been looked up yet.
   */
  int columnIndex = -1;
  private int protectedFiles = 0;

  protected MediaExtractor(Context context, Log log) {
    this(context, "", log);
  }

  protected MediaExtractor(Context context, String blacklistedExtentions, Log log) {
    this.log = log;
    this.context = context;
    resolver = context.getContentResolver();
    // Entries are lowercased and split on commas, so the blacklist holds lowercase extensions.
    String[] extensions = blacklistedExtentions.toLowerCase().split(SEPARATOR);
    this.blacklistedExtensions =
        extensions.length == 0 ? new ArrayList<String>() : Arrays.asList(extensions);
  }

  @Override
  public List<com.minonia.mct.sdk.transfer.File> extract(ContentProgress progress) {

    List<com.minonia.mct.sdk.transfer.File> files =
        new ArrayList<>();

    this.protectedFiles = 0;

    int count = 0;
    Cursor cr = null;
    try {
      // An SQLiteException from open is swallowed and leaves cr null, so the run ends with zero
      // files and still calls complete.
      cr = open();
    } catch (SQLiteException e) {
    }
    if (cr != null) {
      int total = cr.getCount();
      while (cr.moveToNext()) {
        if (processEntry(cr, files)) {
          // count advances only for kept rows while total counts every row; for example, 10 rows
          // with 3 rejected end at 7 of 10.
          progress.progress(new ProgressInfo(++count, total));
        }
      }
      cr.close();
    }
    log.d(getTag(), "retrieved files " + files.size());
    progress.complete("", files.size());
    return files;
  }

  protected abstract java.io.File getFileLocation(Cursor cr);

  public int getProtectedContentCount() {
    return this.protectedFiles;
  }

  /**
   * Checks whether a file is private to the app and must not be transferred.
   *
   * @param file the file to check
   * @return true if the file is private
   */
  protected boolean isLocalPrivate(java.io.File file) {
    
    boolean privateDrive=
        true == file.getPath().contains("SncrOtgResponderMTP")
         || true == file.getPath().contains("SncrOtg")
         || true == file.getPath().contains("speciallog.txt");

    return privateDrive;
  }

  /**
   * To check if file extension black listed or not
   *
   * @param file the file to check
   * @return true if the file's extension is black listed
   */
  protected boolean isBlackListed(java.io.File file) {
    // The extension is compared exactly as written, so it matches only an entry with the same
    // case.
    return blacklistedExtensions.contains(FilenameUtils.getExtension(file.getAbsolutePath()));
  }

  protected abstract Cursor open() throws SQLiteException;

  protected boolean processEntry(Cursor cursor, List<com.minonia.mct.sdk.transfer.File> files) {
    java.io.File file = null;

    try {
      // Any exception while resolving the path is ignored, and the row is skipped without counting
      // as protected; rows whose file does not exist are skipped the same way.
      file = getFileLocation(cursor);
    } catch (Exception e) {
    }

    if (file != null) {
      if (file.exists()) {
        if (isLocalPrivate(file) || isBlackListed(file)) {
          protectedFiles++;
          log.i(getTag(), "MediaScanner ignoring " + file.getPath());
        } else {
          files.add(new com.minonia.mct.sdk.transfer.File(file.getAbsolutePath()));
          return true;
        }
      }
    }
    return false;
  }

  int getColumnIndex(Cursor cursor, String column) {
    // The first call fixes the index, and every later call returns it whatever column name or
    // cursor is passed.
    if (columnIndex == -1) {
      columnIndex = cursor.getColumnIndex(column);
    }

    return columnIndex;
  }

  public abstract String getTag();
}

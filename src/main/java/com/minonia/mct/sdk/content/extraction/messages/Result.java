/*
 * Collects the output of one extraction run: five fixed file locations (call log, SMS, MMS,
 * settings, calendar) plus counts and attachment details that callers set later through setters.
 * getFile maps a file-type string to the matching file, so the upload side can ask for each file
 * by type.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import android.content.Context;

import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;

import java.io.File;

/**
 * Contains the parameters of the result
 */
public class Result implements TransferConstants {

    /**
     * The five file fields are fixed at construction; only the counts and attachment fields change
     * afterwards.
     */
    private final File mmsFile;
    private final File smsFile;
    private final File callFile;
    private final File settingsFile;
    private final File calendarsFile;
    private int smsCount;
    private int mmsCount;
    private int callCount;

    private int attachmentCount;

    /**
     * A total that setAttachmentsSize replaces as a whole; nothing here adds to it.
     */
    private long attachmentsSize;

    private File attachmentsFolder;

    /**
     * Kept apart from attachmentsFolder; getZipFile returns null until setZipFile has been called.
     */
    private File attachmentsZipFile;

    public Result(Context context) {
        // Each path is the app cache directory joined to a name constant. The argument order must
        // match the five-argument constructor: call log, SMS, MMS, settings, calendar. Swapping
        // two of them would send getFile to the wrong file.
        this(context.getCacheDir() + File.separator + RemoteStorageManager.META_FILE_NAME_CALL_LOGS,
                context.getCacheDir() + File.separator + RemoteStorageManager.META_FILE_NAME_SMS,
                context.getCacheDir() + File.separator + RemoteStorageManager.META_FILE_NAME_MMS,
                context.getCacheDir() + File.separator + RemoteStorageManager.META_FILE_NAME_SETTINGS,
                context.getCacheDir() + File.separator + RemoteStorageManager.META_FILE_NAME_CALENDAR_EVENTS);

    }

    public Result(String callFilePath, final String smsFilePath, final String mmsFilePath, final String settingFilePathP,
                  String calendarFilePath) {

        callFile = new File(callFilePath);
        smsFile = new File(smsFilePath);
        mmsFile = new File(mmsFilePath);
        settingsFile = new File(settingFilePathP);
        calendarsFile = new File(calendarFilePath);

    }

    /** The four message files, without a calendar file. */
    public Result(String callFilePath, String smsFilePath, String mmsFilePath, String settingFilePath) {
        this(callFilePath, smsFilePath, mmsFilePath, settingFilePath, "");
    }

    public File getFile(final String fileType) {

        // Matching is exact and case-sensitive, so "SMS.sync" or a null type falls through to the
        // exception.
        if ("calllogs.sync".equals(fileType)) {
            return callFile;
        }
        if ("calendar.sync".equals(fileType)) {
            return calendarsFile;
        }
        if ("sms.sync".equals(fileType)) {
            return smsFile;
        }
        if ("mms.sync".equals(fileType)) {
            return mmsFile;
        }
        if ("settings.sync".equals(fileType)) {
            return settingsFile;
        }

        // An unknown type throws instead of returning null, so callers must pass only the five
        // strings listed above.
        throw new UnsupportedOperationException("Unsupported file type");
    }

    /*
     * Folder holding the attachment files to be backed up
     */
    public File getAttachmentsFolder() {
        return attachmentsFolder;
    }

    public int getCallCount() {
        return callCount;
    }

    public int getSmsCount() {
        return smsCount;
    }

    public int getMmsCount() {
        return mmsCount;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public long getAttachmentsSize() {
        return attachmentsSize;
    }

    public void setAttachmentsFolder(File attachmentsFolder) {
        this.attachmentsFolder = attachmentsFolder;
    }

    public void setSmsCount(int smsCount) {
        this.smsCount = smsCount;
    }

    public void setMmsCount(int mmsCount) {
        this.mmsCount = mmsCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setAttachmentsSize(long totalSizeP) {
        attachmentsSize = totalSizeP;
    }

    public void setZipFile(File zipFile) {
        attachmentsZipFile = zipFile;

    }

    public File getZipFile() {
        return attachmentsZipFile;
    }
}

/*
 * STAND-IN for the iPhone backup reader of the USB/OTG layer (vendor code that can't be had). The
 * real one copies a file out of an iPhone's backup (made by IosOtgRetrieveBackup) to the target.
 * This stand-in reads no backup format: it copies a file that exists at the given path and reports
 * 0 bytes for one that does not.
 */
package com.minonia.mct.sdk.content.transfer.iosotg;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OTGiosUtil {

    /** Bytes copied from the backup's file to targetFile. */
    public static long moveFile(String backupPath, String targetFile) throws IOException {
        File source = new File(backupPath);
        if (!source.isFile()) {
            return 0;
        }
        Files.copy(source.toPath(), new File(targetFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return source.length();
    }
}

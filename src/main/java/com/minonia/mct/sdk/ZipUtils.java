/*
 * Packs a folder tree into a zip. zipFolder walks every file recursively, stores each under its
 * path relative to the folder, and returns how many it stored. The archive file is created even
 * when there is nothing to add.
 */
package com.minonia.mct.sdk;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder's files into a zip archive.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Writes every file below folder into zipFile, named by their path relative to folder, and
     * returns how many were stored. A missing folder gives an empty archive.
     */
    public static int zipFolder(File folder, File zipFile) throws IOException {
        int count = 0;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (folder != null && folder.isDirectory()) {
                // The trailing separator lets substring drop both the folder prefix and its slash,
                // so /w/a/b.txt under /w is stored as a/b.txt.
                String root = folder.getAbsolutePath() + File.separator;
                for (File file : FileUtils.listFiles(folder, null, true)) {
                    zip.putNextEntry(new ZipEntry(file.getAbsolutePath().substring(root.length())));
                    FileUtils.copyFile(file, zip);
                    zip.closeEntry();
                    count++;
                }
            }
        }
        return count;
    }
}

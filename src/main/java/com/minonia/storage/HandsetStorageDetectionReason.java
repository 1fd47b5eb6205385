/*
 * Checked by HandsetStorageHandler.isUsable, which accepts MEDIA_MOUNTED_READ_ONLY only for
 * READ_ONLY_ACCESS.
 */
package com.minonia.storage;

/**
 * Why a storage is looked up: reading only also accepts storage mounted read-only.
 */
public enum HandsetStorageDetectionReason {
    READ_ONLY_ACCESS,
    READ_WRITE_ACCESS
}

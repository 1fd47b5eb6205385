/*
 * Singleton whose one query always answers false, so callers never apply the extra pause reasons
 * it stands for.
 */
package com.bridato.syncdrive.android.model.transport;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * State of the upload queue. Content transfer has none of the cloud backup's own pause reasons
 * (such as roaming), so they are off.
 */
@Singleton
public class UploadQueueState {

    @Inject
    public UploadQueueState() {
    }

    public boolean isSyncDriveSpecificPauseReasonsEnabled() {
        return false;
    }
}

/*
 * Runs doIosOtgBackup on the shared instance, with the cache directory as the target folder. The
 * listener keeps the last result, records every status message, and records device IDs with a
 * "device " prefix. All assertions run as soon as the call returns, so they see only the callbacks
 * made by then. With no device attached, the test expects BACKUP_FAILED, no device ID, no "Device
 * ID Failed" status and no "Backup Service Started" status.
 */
package com.minonia.mct.android.ui.launcher.iosotg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The iPhone backup run through its shell tools, on a machine with no iPhone attached. */
@RunWith(RobolectricTestRunner.class)
public class IosOtgRetrieveBackupTest {

    @Test
    public void withoutAnIphoneItReportsNoDeviceAndStops() throws Exception {
        // A copy-on-write list, so appends from a callback thread do not clash with the loop that
        // reads it afterwards.
        final List<String> statuses = new CopyOnWriteArrayList<>();
        // A one-element array lets the anonymous listener write a value the test method can read.
        final int[] result = { 0 };
        IosOtgRetrieveBackup.getInstance(RuntimeEnvironment.getApplication()).doIosOtgBackup(
                RuntimeEnvironment.getApplication().getCacheDir().getPath(), new IosOtgRetrieveBackup.OnBackupResultListener() {
                    public void onBackupResult(int backupResult, String backupMessage) {
                        result[0] = backupResult;
                    }

                    public void onBackupStatus(int backupResult, String backupMessage) {
                        statuses.add(backupMessage);
                    }

                    public void onBackupPercentage(int backupPercentage) {
                    }

                    public void onBackupDeviceID(String deviceId) {
                        statuses.add("device " + deviceId);
                    }
                });

        assertEquals(IosOtgRetrieveBackup.OnBackupResultListener.BACKUP_FAILED, result[0]);
        int lookups = 0;
        for (String status : statuses) {
            // Counts "Device ID Failed" statuses and, in the same pass, rejects any recorded
            // device ID. Together these show the run stops before a device ID lookup is ever
            // reported.
            lookups += status.equals("Device ID Failed") ? 1 : 0;
            assertTrue(!status.startsWith("device "));
        }
        assertEquals(0, lookups);
        assertTrue(!statuses.contains("Backup Service Started"));
    }
}

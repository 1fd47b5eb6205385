/*
 * Checks that ResourceManager.CopyResources copies an asset folder into the app's files directory
 * only when the target folder is not already there, and that it does nothing for an asset folder
 * that doesn't exist. The test relies on a test asset scope/version.txt whose content is "scope
 * 1\n".
 */
package com.minonia.scope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Test
    public void copiesAnAssetFolderIntoTheFilesFolderOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty name gives the files directory itself.
        File filesDir = context.getFileStreamPath("");
        ResourceManager manager = new ResourceManager(filesDir.getAbsolutePath(), context);

        manager.CopyResources("scope", 1);
        File copy = new File(filesDir, "scope/version.txt");
        assertEquals("scope 1\n", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        // The folder is there now, so a second run copies nothing back.
        assertTrue(copy.delete());
        // Only the file was removed and the scope folder remains, so the file must stay missing
        // after this call.
        manager.CopyResources("scope", 1);
        assertFalse(copy.exists());

        // A missing asset folder must throw nothing and create no target folder.
        manager.CopyResources("missing", 1);
        assertFalse(new File(filesDir, "missing").exists());
    }
}

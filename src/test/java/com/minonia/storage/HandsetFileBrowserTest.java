/*
 * Robolectric tests for HandsetFileBrowser.search over a temporary folder that StorageFixture
 * makes the mounted external storage root. setUp builds the browser from the fixture's log,
 * storage and factory objects. write creates empty files under that root, and names turns the
 * results into sorted paths relative to it for comparison. The cases cover the first search
 * argument, a cancel check passed as the second, and unmounted storage.
 */
package com.minonia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.minonia.storage.configuration.ExcludePathsHelper;
import com.minonia.storage.configuration.PathsConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandsetFileBrowserTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private File mRoot;
    private HandsetFileBrowser mBrowser;

    @Before
    public void setUp() throws IOException {
        // TemporaryFolder gives each test a fresh folder and deletes it afterwards.
        mRoot = mFolder.newFolder("phone");
        Context context = RuntimeEnvironment.getApplication();
        StorageFixture fixture = new StorageFixture(context, mRoot);
        mBrowser = new HandsetFileBrowser(fixture.log, fixture.storage, fixture.dataStorage,
                new PathsConfig(context.getResources()),
                new ExcludePathsHelper(fixture.log, fixture.storage, fixture.dataStorage), fixture.fileFactory);
    }

    private void write(String path) throws IOException {
        File file = new File(mRoot, path);
        // mkdirs may find the folder already there, so its result is ignored.
        file.getParentFile().mkdirs();
        // createNewFile returns true only for a path that did not exist, so a duplicate write
        // fails the test.
        assertTrue(file.createNewFile());
    }

    private List<String> names(List<File> files) {
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            // Cuts the root path plus one separator, so <root>/Documents/a.pdf becomes
            // Documents/a.pdf. Sorting makes the comparison independent of the order search
            // returns.
            names.add(file.getAbsolutePath().substring(mRoot.getAbsolutePath().length() + 1));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void searchFindsDocumentsOutsideExcludedHiddenAndOwnFolders() throws IOException {
        write("Documents/report.final.pdf");
        write("Documents/sub/notes.txt");
        write("photo.jpg");
        write("Android/data/other.app/manual.pdf");
        write("ContentTransfer/received.pdf");
        write(".trash/old.pdf");
        // The name ends in a dot and a space; none of the expected results contains it.
        write("Documents/odd. ");

        // With true, the file under Android/data is left out. The hidden folder, ContentTransfer,
        // photo.jpg and the odd name are missing in both calls.
        assertEquals(List.of("Documents/report.final.pdf", "Documents/sub/notes.txt"),
                names(mBrowser.search(true, null)));
        assertEquals(List.of("Android/data/other.app/manual.pdf", "Documents/report.final.pdf",
                "Documents/sub/notes.txt"), names(mBrowser.search(false, null)));
        // getFilesList reflects the latest search, the three files found by search(false).
        assertEquals(3, mBrowser.getFilesList().size());
        assertTrue(mBrowser.hasFile(true, null));
    }

    @Test
    public void searchStopsOnCancelAndFindsNothingWithoutStorage() throws IOException {
        write("Documents/a.pdf");
        // A cancel check that always answers true makes the search return an empty list even
        // though a document exists.
        assertTrue(mBrowser.search(true, () -> true).isEmpty());

        // Marking the storage as removed makes search empty and hasFile false, with a.pdf still on
        // disk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(mBrowser.search(true, null).isEmpty());
        assertFalse(mBrowser.hasFile(false, null));
    }
}

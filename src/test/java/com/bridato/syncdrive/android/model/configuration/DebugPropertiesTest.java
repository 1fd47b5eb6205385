/*
 * Checks DebugProperties, which reads a "debug.properties" file from the storage root when
 * constructed. The file is read only when the app is flagged debuggable, and a toast then reports
 * it. The override getters fall back to their defaults for absent or empty values. Each test sets
 * the debuggable flag and writes the file before calling load, because the read happens in the
 * constructor.
 */
package com.bridato.syncdrive.android.model.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.bridato.syncdrive.android.model.util.ToastFactoryImpl;
import com.minonia.storage.StorageFixture;
import com.minonia.storage.factory.impl.FileInputStreamFactoryImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DebugPropertiesTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Context mContext;
    private File mRoot;
    private StorageFixture mFixture;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mRoot = mFolder.newFolder("phone");
        mFixture = new StorageFixture(mContext, mRoot);
    }

    /**
     * Creates a new instance each time, so it sees the current flags and file contents.
     */
    private DebugProperties load() {
        return new DebugProperties(mContext, mFixture.fileFactory, new FileInputStreamFactoryImpl(),
                "debug.properties", mFixture.storage, new ToastFactoryImpl(mContext));
    }

    @Test
    public void debuggableBuildReadsOverridesFromTheDebugFileOnStorage() throws Exception {
        // The flag is set on the shared application info and stays set until a test clears it.
        mContext.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The file has an upper-case boolean, a numeric value, a URL and an empty value.
        Files.writeString(new File(mRoot, "debug.properties").toPath(),
                "log.to.logcat=TRUE\nmin.chunk.size.kb=5\nsncconfig.url=http://127.0.0.1/\nfake.mcc=\n");

        DebugProperties properties = load();
        // Idling the main looper lets the posted toast show before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Debug configuration found"));
        // "TRUE" is accepted regardless of case.
        assertTrue(properties.getBooleanOverrideValue(DebugProperties.LOG_TO_LOGCAT, false));
        // The expected 300 is the file's 5 times the third argument 60; the default 1 is not used.
        assertEquals(300, properties.getIntegerOverrideValue(DebugProperties.MIN_CHUNK_SIZE_KB, 1, 60));
        assertEquals("http://127.0.0.1/", properties.getOverrideValue(DebugProperties.SNCCONFIG_ADDRESS_OVERRIDE, "x"));
        // An empty value counts as absent for the override, so the default "310" comes back.
        assertEquals("310", properties.getOverrideValue(DebugProperties.MCC_OVERRIDE, "310"));
        // getValue returns the raw empty string rather than null.
        assertEquals("", properties.getValue(DebugProperties.MCC_OVERRIDE));
    }

    @Test
    public void missingFileOrReleaseBuildLeavesTheDefaults() throws Exception {
        mContext.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Debuggable but with no file: no values and defaults everywhere.
        DebugProperties missing = load();
        assertFalse(missing.getBooleanOverrideValue(DebugProperties.LOG_TO_LOGCAT, false));
        assertNull(missing.getValue(DebugProperties.LOG_TO_LOGCAT));

        // With the flag cleared the file is ignored even though present, so the default 2 is
        // returned and no toast appears.
        mContext.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Files.writeString(new File(mRoot, "debug.properties").toPath(), "upload.thread.count=9\n");
        assertEquals(2, load().getIntegerOverrideValue(DebugProperties.UPLOAD_THREAD_COUNT, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}

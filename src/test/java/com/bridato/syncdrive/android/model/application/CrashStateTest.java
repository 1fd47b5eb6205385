/*
 * Checks the crash path. A default handler chain of UncaughtExceptionHelper around
 * ApplicationUncaughtExceptionHandler around a recording handler receives a crash. The crash must
 * be forwarded, persisted as text and marked on ApiConfigManager. Later managers built on the same
 * storage report CRASHED exactly once. The test swaps the JVM-wide default handler, so tearDown
 * restores the one saved at construction.
 */
package com.bridato.syncdrive.android.model.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.minonia.storage.StorageFixture;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.storage.preferences.PreferencesEndPointImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashStateTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Saved when the test instance is created, before setUp replaces the default handler.
     */
    private final Thread.UncaughtExceptionHandler mOriginal = Thread.getDefaultUncaughtExceptionHandler();
    private final List<Throwable> mReachedPrevious = new ArrayList<Throwable>();
    private Context mContext;
    private StorageFixture mFixture;
    private PreferencesEndPoint mPreferences;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mFixture = new StorageFixture(mContext, mFolder.newFolder("phone"));
        mPreferences = new PreferencesEndPointImpl(mContext, "test");
        // This handler ends the chain: it only records what reaches it, so forwarding can be
        // checked without the JVM's normal crash handling.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> mReachedPrevious.add(throwable));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(mOriginal);
    }

    /**
     * Each call builds a new manager over the same fixture and preferences, so it starts from
     * whatever state earlier managers persisted.
     */
    private ApiConfigManager start() {
        return new ApiConfigManager(mContext, mContext.getResources(), mFixture.dataStorage,
                mFixture.storage, mPreferences, mFixture.log, 34);
    }

    @Test
    public void uncaughtExceptionIsRememberedAndNextStartReportsTheCrashOnce() {
        ApiConfigManager apiConfigManager = start();
        assertEquals(ApplicationState.RUNNING, apiConfigManager.getApplicationState());
        // Installed as SyncDrive.onCreate does: the application handler, then the helper around it
        Thread.setDefaultUncaughtExceptionHandler(new ApplicationUncaughtExceptionHandler(
                Thread.getDefaultUncaughtExceptionHandler(), null, mPreferences, apiConfigManager));
        UncaughtExceptionHelper helper = new UncaughtExceptionHelper(mFixture.log, mPreferences);
        helper.registerHandler();

        IllegalStateException crash = new IllegalStateException("boom");
        // The handler is called directly on the test thread instead of letting a thread die.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The very same exception object must pass through both handlers to the recording one.
        assertSame(crash, mReachedPrevious.get(0));
        // The persisted text is the throwable's toString, "class: message".
        assertEquals("java.lang.IllegalStateException: boom", helper.getPersistedThrowable());
        assertEquals(ApplicationState.CRASHED, apiConfigManager.getApplicationState());
        // Once CRASHED, a request to move to EXITING is refused and returns false.
        assertFalse(apiConfigManager.setApplicationState(ApplicationState.EXITING));
        // The first new start reports the stored crash; the second shows the report was consumed
        // and state is back to RUNNING.
        assertEquals(ApplicationState.CRASHED, start().getApplicationState());
        assertEquals(ApplicationState.RUNNING, start().getApplicationState());

        // The persisted throwable text stays until removed explicitly.
        helper.removePersistedThrowable();
        assertNull(helper.getPersistedThrowable());
    }
}

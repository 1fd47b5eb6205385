/*
 * Checks app-wide behaviour on a ScreenTour that has the transfer service bound and the app
 * started before each test. SyncDrive.exit must finish every open activity. The process's default
 * uncaught-exception handler must record a crash flag, after which the next screen relaunches the
 * app through the launcher and the splash. DataCollectionWorker must succeed when given empty
 * input.
 */
package com.bridato.syncdrive.android.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectionWorker;
import com.bridato.syncdrive.android.ui.ScreenTour;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientTransferSummaryActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MCTRealGenericSplashStartupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

    private ScreenTour mTour;

    @Before
    public void setUp() throws Exception {
        mTour = new ScreenTour().bindTransferService().started();
    }

    @Test
    public void exitClosesEveryOpenScreen() throws Exception {
        Activity intro = mTour.open(new Intent(mTour.app, MobileContentTransferIntro.class));
        Activity summary = mTour.open(new Intent(mTour.app, ClientTransferSummaryActivity.class));
        // Exit is called with the application context, not with either activity, and must still
        // reach both of them once the tour idles.
        SyncDrive.exit(mTour.app);
        mTour.idle();
        assertTrue(intro.isFinishing());
        assertTrue(summary.isFinishing());
    }

    @Test
    public void aCrashIsRecordedAndTheNextScreenRestartsTheApp() throws Exception {
        // Calls the installed default handler directly instead of throwing, so the test thread
        // goes on and can read the flag it writes into the "Content Transfer" preferences.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(mTour.app.getSharedPreferences("Content Transfer", 0).getBoolean("applicationCrashed", false));

        // With the crash flag set, opening any screen finishes it at once and starts an intent in
        // the launcher category in its place.
        Activity intro = mTour.open(new Intent(mTour.app, MobileContentTransferIntro.class));
        assertTrue(intro.isFinishing());
        Intent relaunch = mTour.next(0);
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Opening that relaunch intent must in turn start MCTRealGenericSplashStartupActivity.
        mTour.open(relaunch);
        assertEquals(MCTRealGenericSplashStartupActivity.class.getName(), mTour.next(0).getComponent().getClassName());
    }

    @Test
    public void dataCollectionWorkerRunsWithWhatTheAppGaveIt() {
        // WorkerParameters built by hand: a random id, empty input data, no tags, a first run
        // attempt and a single-thread executor, with null for the remaining collaborators.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        // doWork is called synchronously on the test thread, bypassing WorkManager scheduling, and
        // must return plain success.
        assertEquals(ListenableWorker.Result.success(), new DataCollectionWorker(mTour.app, parameters).doWork());
    }
}

/*
 * Covers three helpers. PreferencesEndPointImpl keeps values under a named store, so a second
 * instance sees them. The AsyncTask runs work off the main thread and reports a result or a
 * cancellation on it. PackageNameHelper reads the installed package's name and version code.
 */
package com.bridato.syncdrive.android.model.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.storage.preferences.PreferencesEndPointImpl;
import com.minonia.util.LogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void preferencesAreKeptAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        // Both instances open the store named "Content Transfer", so they share what is saved.
        PreferencesEndPoint preferences = new PreferencesEndPointImpl(context, "Content Transfer");
        preferences.saveIntPreference("backup_status", 3);
        preferences.saveBooleanPreference("not_first_run", true);
        preferences.saveStringPreference("uncaught_exception", "boom");

        PreferencesEndPoint reopened = new PreferencesEndPointImpl(context, "Content Transfer");
        assertEquals(3, reopened.getIntPreference("backup_status"));
        // The two-argument getter returns the given default for a key never saved.
        assertEquals(-1, reopened.getIntPreference("never_saved", -1));
        assertTrue(reopened.getBooleanPreference("not_first_run"));
        // A removal through one instance is seen by the other, which then returns null.
        reopened.removePreference("uncaught_exception");
        assertNull(preferences.getStringPreference("uncaught_exception"));
    }

    @Test
    public void asyncTaskRunsInTheBackgroundAndReportsOnTheMainThread() throws Exception {
        List<String> calls = new ArrayList<String>();
        AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>(new LogImpl()) {
            @Override
            protected Integer doInBackground(Integer... params) {
                // Background threads are told apart by the "_AsyncTask #" name prefix; a run on
                // any other thread records "main".
                calls.add(Thread.currentThread().getName().startsWith("_AsyncTask #") ? "background" : "main");
                return params[0] * 2;
            }

            @Override
            protected void onPostExecute(Integer result) {
                calls.add("post " + result);
            }
        };
        // get() waits for doInBackground and returns 21 × 2 = 42. onPostExecute has to be
        // delivered on the main looper, which is idled in the loop below.
        assertEquals(Integer.valueOf(42), task.execute(21).get());
        // Up to 250 rounds of a 20 ms sleep plus idling (about 5 s), until both calls are
        // recorded.
        for (int i = 0; i < 250 && calls.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("background", "post 42"), calls);
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    @Test
    public void cancelledAsyncTaskReportsCancelInsteadOfAResult() {
        List<String> calls = new ArrayList<String>();
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(new LogImpl()) {
            @Override
            protected Void doInBackground(Void... params) {
                calls.add("ran");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                calls.add("post");
            }

            @Override
            protected void onCancelled() {
                calls.add("cancelled");
            }
        };
        // Cancelling before execute returns true. After that, execute must not run doInBackground,
        // and idling delivers onCancelled instead of onPostExecute.
        assertTrue(task.cancel(true));
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isCancelled());
        assertEquals(List.of("cancelled"), calls);
    }

    @Test
    public void packageNameHelperReadsTheInstalledVersion() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = context.getPackageName();
        // Installing through the shadow package manager sets the package info, so versionCode 2010
        // is what the helper reads.
        info.versionCode = 2010;
        shadowOf(context.getPackageManager()).installPackage(info);

        PackageNameHelper helper = new PackageNameHelper(context);
        // getPackageName must equal the application's package, written out as a literal.
        assertEquals("com.bridato.syncdrive.android.launcher", helper.getPackageName());
        assertEquals(2010, helper.getAppVersion());
    }
}

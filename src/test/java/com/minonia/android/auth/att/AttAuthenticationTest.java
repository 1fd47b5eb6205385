/*
 * Each call to authenticate builds a fresh activity and AttAuthentication and registers an
 * observer that writes either "type token" or "type error code serverCode" into mResult. It then
 * starts sign-in against the SnapServer, grants the cellular network, and pumps the main looper
 * until mResult is set. The one server is shared by all three calls, so its token counter and
 * snapStatus carry over from call to call. mResult must be reset between calls, because awaitMain
 * stops at the first non-null value.
 */
package com.minonia.android.auth.att;

import static com.minonia.android.SnapServer.awaitMain;
import static com.minonia.android.SnapServer.connectCellular;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.minonia.android.SnapServer;
import com.minonia.android.auth.att.client.ClientsFactory;
import com.minonia.android.auth.att.config.AttConfigurable;
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SNAP sign-in over the cellular network, and the HaloC fallback (whose stand-in always answers
 * with an error) after a SNAP error.
 */
@RunWith(RobolectricTestRunner.class)
public class AttAuthenticationTest {

    private SnapServer mServer;
    /**
     * Volatile because the observer may set it off the test thread while awaitMain polls it.
     */
    private volatile String mResult;

    @After
    public void tearDown() throws Exception {
        // Releases the server's port. The server is created inside the test, so teardown relies on
        // the test having set mServer.
        mServer.server.shutdown();
    }

    private String authenticate(long type) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AttAuthentication authentication = new AttAuthentication(SnapServer.log(), new ClientsFactory(),
                new CoroutineContextProvider());
        authentication.register(new AuthenticationObserver() {
            public void authenticationSuccess(long type, String token) { mResult = type + " " + token; }
            public void authenticationError(long type, AuthenticationError error) {
                mResult = type + " error " + error.getCode() + " " + error.getServerErrorCode();
            }
        });
        authentication.authenticate(new AttConfigurable(type, "snap-app", mServer.url("/snap"), 5000, "halo-app",
                activity, false, null, false));
        // Must come after authenticate, because connectCellular waits for the network callback
        // that sign-in registers.
        connectCellular(activity);
        awaitMain(() -> mResult != null);
        return mResult;
    }

    @Test
    public void snapSignInYieldsTheServersTokenAndFallsBackToHaloCOnError() throws Exception {
        mServer = new SnapServer();
        assertEquals("1 snap-1", authenticate(AuthenticationType.SNAP));

        // From here on, every /snap answer carries status 1005. The first call expects it back as
        // the server code next to error 103.
        mServer.snapStatus = 1005;
        mResult = null;
        assertEquals("1 error 103 1005", authenticate(AuthenticationType.SNAP));
        mResult = null;
        // With both type flags set, the same SNAP error leads on to HaloC, and the report comes
        // back with type 2, code 125 and server code -1.
        assertEquals("2 error 125 -1", authenticate(AuthenticationType.SNAP | AuthenticationType.HALO));
    }
}

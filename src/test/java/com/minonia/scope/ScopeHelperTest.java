/*
 * Shows that under Robolectric, where ScopeHelper's native library cannot load, bLoadLibrary
 * returns false and calls the overridable loadLibraryFailed hook. Both the scope check and the
 * device check then return true.
 */
package com.minonia.scope;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScopeHelperTest {

    @Test
    public void withoutItsNativeLibraryTheScopeChecksLetTheDeviceThrough() {
        // A one-element array, because the anonymous subclass can only capture effectively final
        // locals but still needs to set the flag.
        final boolean[] failed = new boolean[1];
        ScopeHelper helper = new ScopeHelper(RuntimeEnvironment.getApplication(), "/root", "/res", "/data",
                "5551234567") {
            @Override
            protected void loadLibraryFailed() {
                failed[0] = true;
            }
        };

        assertFalse(helper.bLoadLibrary());
        assertTrue(failed[0]);
        assertTrue(helper.bDoScopeCheck());
        assertTrue(helper.bDoDeviceValidCheck());
    }
}

/*
 * Robolectric tests for saving and loading BFields support flags. fields() builds the same field
 * set with the same object id every time, so one instance can save and a fresh one load. The order
 * is resetSupported, then mark fields, attributes and components by name, then save; the fresh
 * instance calls load and is queried by numeric ids. A load with no saved file, or with nothing
 * marked as supported, must report failure.
 */
package com.vallevel.sync.client.pim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallevel.sync.client.pim.api.PIMList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BFieldsTest {

    /** The caller's PIM list: fields below 10, attributes 2 and 4, every component. */
    private final PIMList mList = new PIMList() {
        @Override
        public Object getParameters() {
            // The application context goes to BFields through getParameters.
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public boolean isSupportedField(int fieldId) {
            // Field ids 1 and 2 used below both count as supported.
            return fieldId < 10;
        }

        @Override
        public int[] getSupportedAttributes(int fieldId) {
            return new int[] {2, 4};
        }

        @Override
        public boolean isSupportedArrayElement(int fieldId, int elementId) {
            return true;
        }
    };

    private BFields fields() {
        BFields f = new BFields(mList, false);
        // Every instance gets this id, and the tests rely on a fresh instance loading what another
        // one saved.
        f.setObjectId("fields");
        f.addField(1, "EMAIL");
        f.addAttributes(1, 2, "WORK");
        f.addAttributes(1, 4, "HOME");
        f.setPreferred(1, true);
        f.setComponents(1, new String[] {"A", "B"});
        f.addField(2, "NOTE");
        return f;
    }

    @Test
    public void supportedFlagsAreKeptAcrossSaveAndLoad() {
        BFields f = fields();
        // Clears every flag, so only what is marked below counts as supported.
        f.resetSupported();
        f.setSupportedField("EMAIL");
        // HOME is attribute 4 and becomes supported. WORK (2) is not listed and ends up
        // unsupported. PREF shows up after loading as hasPreferred(1, 0).
        f.setSupportedAttributes("EMAIL", new String[] {"HOME", "PREF"});
        // Components A and B, with only B marked, load as {false, true}.
        f.setSupportedComponents("EMAIL", new String[] {"B"});
        f.save();

        BFields g = fields();
        g.load();
        assertTrue(g.isLoadSuccessfully());
        assertTrue(g.isSupported(1, 4));
        assertFalse(g.isSupported(1, 2));
        assertTrue(g.hasPreferred(1, 0));
        assertArrayEquals(new boolean[] {false, true}, g.getSupportedComponents(1));
        // NOTE was never marked, so field 2 is unsupported.
        assertFalse(g.isSupported(2, 0));
    }

    @Test
    public void loadFailsWithoutFileOrWithoutFields() {
        BFields none = fields();
        none.load();
        assertFalse(none.isLoadSuccessfully());

        BFields f = fields();
        f.resetSupported();
        // Saving with nothing marked, after the reset, must make the later load fail.
        f.save();
        BFields g = fields();
        g.load();
        assertFalse(g.isLoadSuccessfully());
    }
}

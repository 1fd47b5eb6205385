/*
 * Checks three things about DataCollectionWrapperImpl. Its local and remote collections are
 * separate objects. A string set on the local collection's NpValues reads back under "value" in
 * the first value's data. setRemoteCollection keeps the instance it is given.
 */
package com.minonia.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.minonia.p2p.containers.datacollector.DataCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionWrapperImplTest {

    @Test
    public void keepsOneLocalAndOneRemoteCollectionForTheSession() {
        DataCollectionWrapper wrapper = new DataCollectionWrapperImpl();
        assertNotSame(wrapper.getLocalCollection(), wrapper.getRemoteCollection());

        wrapper.getLocalCollection().getNpValues().setString("app_exit_reason", "0");
        assertEquals("0", wrapper.getLocalCollection().getNpValues().getValues().get(0).getData().get("value"));

        DataCollection received = new DataCollection();
        wrapper.setRemoteCollection(received);
        // assertSame requires the very reference that was passed in, not an equal object.
        assertSame(received, wrapper.getRemoteCollection());
    }
}

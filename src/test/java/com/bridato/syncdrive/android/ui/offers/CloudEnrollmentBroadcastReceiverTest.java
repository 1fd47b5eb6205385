/*
 * Registers CloudEnrollmentBroadcastReceiver with a fresh DataCollectionWrapperImpl and logs a
 * page entry and a PCE event through the CloudDcLogger singleton. It then checks that both landed
 * in the wrapper's PCE collection. Unregistering in finally keeps a registration made through a
 * static call from outliving this test.
 */
package com.bridato.syncdrive.android.ui.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.datacollection.CloudDcLogger;
import com.minonia.dc.DataCollectionWrapperImpl;
import com.minonia.p2p.containers.datacollector.NPValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud screens' data collection reaches the PCE collection through the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudEnrollmentBroadcastReceiverTest {

    @Test
    public void cloudDataCollectionReachesThePceCollection() {
        Context app = RuntimeEnvironment.getApplication();
        DataCollectionWrapperImpl wrapper = new DataCollectionWrapperImpl();
        CloudEnrollmentBroadcastReceiver.registerCloudDataCollectionBroadcast(app, wrapper);
        try {
            // The logger is a singleton for the application; it reaches the wrapper only through
            // the receiver registered above.
            CloudDcLogger logger = CloudDcLogger.getInstance(app);
            logger.logPageEntered("CLOUD_OFFERS");
            logger.recordPceAdditionalEvents("PCE_eligible_ctn", "true");
            // The logged data travels as broadcasts delivered on the main looper, so the looper is
            // idled before the wrapper is read.
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(wrapper.getPceDataCollection().getPcePages().getPages().containsKey("CLOUD_OFFERS"));
            // An NPValue keeps its name and its value as separate entries of its data map. Joining
            // them as name=value checks both in one assertion.
            NPValue value = wrapper.getPceDataCollection().getPceNpValues().getValues().get(0);
            assertEquals("PCE_eligible_ctn=true", value.getData().get("name") + "=" + value.getData().get("value"));
        } finally {
            CloudEnrollmentBroadcastReceiver.unRegisterDataCollectionBroadCast();
        }
    }
}

/*
 * Pins down the text formatting, PIN-to-key derivation and local IP lookup of
 * MobileContentTransferUtils, using one instance built on the Robolectric application.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.minonia.storage.factory.impl.FileFactoryImpl;
import com.minonia.util.LogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.NetworkInterface;

@RunWith(RobolectricTestRunner.class)
public class MobileContentTransferUtilsTest {

    private final MobileContentTransferUtils mUtils = new MobileContentTransferUtils(
            RuntimeEnvironment.getApplication(), new LogImpl(), new FileFactoryImpl());

    @Test
    public void sizesAndTimesReadAsText() {
        // Zero prints as "0" with no unit. 1536 / 1024 gives "1.5 KB", and 5·1024³ gives a whole
        // "5 GB" with no decimals.
        assertEquals("0", mUtils.readableFileSize(0));
        assertEquals("1.5 KB", mUtils.readableFileSize(1536));
        assertEquals("5 GB", mUtils.readableFileSize(5L * 1024 * 1024 * 1024));

        // 90 000 ms is 1 min 30 secs, and formatEta keeps a trailing space.
        assertEquals("1 min 30 secs ", mUtils.formatEta(90_000));
        // A transfer of more than a day keeps its whole hours.
        assertEquals("25 hrs 10 mins ", mUtils.formatEta((25 * 60 + 10) * 60_000L));
        // calculateEtaForStopTransfer has no trailing space and shows no seconds; a 20-second
        // value still reads as "1 min".
        assertEquals("2 hrs 1 min", mUtils.calculateEtaForStopTransfer((2 * 60 + 1) * 60_000L));
        assertEquals("1 min", mUtils.calculateEtaForStopTransfer(20_000));
    }

    @Test
    public void pinBecomesTheSixteenCharacterKeyAndItsChecksumForIos() {
        // Without the iOS flag, the PIN is right-padded with '0' to 16 characters. With it, the
        // result is the fixed 32-hex-digit checksum string shown.
        assertEquals("1234000000000000", mUtils.getEncryptionKeyFromPin("1234", false));
        assertEquals("3829b263453a33c5a42b7846b195eb11", mUtils.getEncryptionKeyFromPin("1234", true));
    }

    @Test
    public void ipAddressIsAnIpv4AddressOfThisMachineButNotLoopbackOrWifiDirect() throws Exception {
        String ip = mUtils.getIPAddress();
        // An empty result is allowed. Otherwise the result must be a dotted IPv4 address that is
        // not loopback, is outside 192.168.49., and belongs to a local interface.
        if (!ip.isEmpty()) {
            InetAddress address = InetAddress.getByName(ip);
            assertFalse(address.isLoopbackAddress());
            assertFalse(ip.startsWith("192.168.49."));
            assertNotNull(NetworkInterface.getByInetAddress(address));
        }
        assertTrue(ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }
}

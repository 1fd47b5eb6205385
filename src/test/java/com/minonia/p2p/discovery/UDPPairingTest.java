/*
 * Pairs two UDPPairing instances inside one process. The target starts discovery and puts each
 * Identity it finds on a queue, then the source broadcasts its identity to loopback port 4000.
 * pair() waits up to waitMs for a find and then stops both, so a key mismatch shows up as null.
 */
package com.minonia.p2p.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UDPPairingTest {

    Identity pair(String sourceKey, String targetKey, long waitMs) throws InterruptedException {
        final BlockingQueue<Identity> found = new LinkedBlockingQueue<>();
        UDPPairing target = new UDPPairing();
        UDPPairing source = new UDPPairing();
        // Discovery starts before the broadcast, so the listener is already in place when the
        // first packet is sent.
        target.discover(new Identity("target", "Target", targetKey), null, 200, new UDPPairing.DiscoveryCallback() {
            @Override
            public void discovered(Identity id) {
                found.add(id);
            }
        });
        source.broadcast(new InetSocketAddress("127.0.0.1", 4000),
                new Identity("source", "Source phone", sourceKey, "127.0.0.1", 4000), 200);
        try {
            // poll gives null once waitMs passes. The finally block stops both sides even if the
            // wait is interrupted.
            return found.poll(waitMs, TimeUnit.MILLISECONDS);
        } finally {
            source.stop();
            target.stop();
        }
    }

    @Test
    public void peersWithTheSameKeyPairOnLoopback() throws InterruptedException {
        Identity peer = pair("4711", "4711", 5000);

        assertEquals("4711", peer.getKey());
        assertEquals("source", peer.getIdentifier());
        assertEquals("Source phone", peer.getDisplayName());
        assertEquals("127.0.0.1", peer.getAddress());
        assertEquals(4000, peer.getPort());
    }

    @Test
    public void peerWithAnotherKeyDoesNotPair() throws InterruptedException {
        // A shorter wait is enough here, because a peer with another key is never expected to
        // arrive.
        assertNull(pair("4711", "1234", 1500));
    }
}

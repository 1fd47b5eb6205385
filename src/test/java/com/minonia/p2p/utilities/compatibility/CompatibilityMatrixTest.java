/*
 * Feeds CompatibilityMatrix.initialise a small feature XML from a byte stream, then reads the
 * feature map it builds through the matrix's features field. The test expects a feature without
 * operations to be dropped, a two-part minVersion to be padded to four parts, and a missing
 * maxVersion to come out empty.
 */
package com.minonia.p2p.utilities.compatibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.minonia.p2p.utilities.Version;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

public class CompatibilityMatrixTest {

    @Test
    public void matrixReadsAFeatureXml() throws Exception {
        String xml = "<features>"
                + "<feature id=\"drip\"><operation id=\"getItems\" minVersion=\"15.2\"/></feature>"
                + "<feature id=\"messages\"><operation id=\"range\" minVersion=\"14.3\" maxVersion=\"15.1.9\"/>"
                + "<operation id=\"plain\"/></feature>"
                + "<feature id=\"empty\"/>"
                + "</features>";
        CompatibilityMatrix matrix = new CompatibilityMatrix();
        // The stream is parsed once here; later lookups read the map this call filled.
        matrix.initialise(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        Map<String, Feature> features = matrix.features.getFeatureMap();
        // Three features are declared, but "empty" has no operations and is left out, so the map
        // has two entries.
        assertEquals(2, features.size());
        Operation drip = features.get("drip").getOperationMap().get("getItems");
        assertEquals("15.2.0.0", drip.getMinVersion().toString());
        assertTrue(drip.getMaxVersion().isEmpty());
        Operation range = features.get("messages").getOperationMap().get("range");
        // A three-part maxVersion compares EQUAL to the same text parsed directly.
        assertEquals(Version.EQUAL, range.getMaxVersion().compare(new Version("15.1.9")));
    }
}

package com.vallevel.sync.client.engine.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WbXmlParserTest {

    /** Version 1.2, public id given by string table index 0, UTF-8, string table of 30 bytes. */
    private static final String HEADER = "\u0002\u0000\u0000\u006A\u001E-//SYNCML//DTD SyncML 1.2//EN\u0000";

    /** SyncML(45) holding: tag 7 with attribute 5 = "v" and value token 0x85, text "1.2";
     *  Data(15) with 2 opaque bytes; empty tag 11. */
    private static final String BODY = "\u006D\u00C7\u0005\u0003v\u0000\u0085\u0001\u00031.2\u0000\u0001"
            + "\u004F\u00C3\u0002\u0001\u0002\u0001\u000B\u0001";

    private static class Recorder implements IWbXmlEvent {
        final List<String> mEvents = new ArrayList<>();
        TOutputStream mOut;

        @Override
        public TOutputStream startElement(int extension, boolean rootExtension, int tagId,
                Hashtable<Integer, WbXmlParser.Attribute> attributes) {
            String s = "<" + tagId;
            for (Map.Entry<Integer, WbXmlParser.Attribute> a : attributes.entrySet()) {
                s += " " + a.getKey() + "=" + a.getValue().value;
            }
            mEvents.add(s);
            return tagId == 15 ? mOut : null;
        }

        @Override
        public void endElement(int extension, int tagId) {
            mEvents.add("/" + tagId);
        }

        @Override
        public boolean dataElement(String data) {
            mEvents.add(data);
            return false;
        }

        @Override
        public void dataElement(byte[] data) {
            mEvents.add(Arrays.toString(data));
        }

        @Override
        public void dataElement(byte[] data, int size) {
            mEvents.add(size + ":" + Arrays.toString(data));
        }
    }

    private static byte[] doc(String body) {
        return (HEADER + body).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static WbXmlParser parser(Recorder r) {
        return new WbXmlParser(r, new TWbXmlExtension(0x1201, 0));
    }

    private static void parse(byte[] doc, Recorder r) throws IOException {
        parser(r).parseBuffer(doc, doc.length);
    }

    @Test
    public void decodesElementsAttributesTextAndOpaqueData() throws IOException {
        Recorder r = new Recorder();
        parse(doc(BODY), r);
        assertEquals(Arrays.asList("<45", "<7 5=v", "1.2", "/7", "<15", "[1, 2]", "/15", "<11", "/11", "/45"),
                r.mEvents);
    }

    @Test
    public void opaqueDataGoesToTheElementsStream() throws IOException {
        Recorder r = new Recorder();
        r.mOut = new TOutputStream();
        r.mOut.totalSize = 2;
        r.mOut.outputStream = new ByteArrayOutputStream();
        parse(doc(BODY), r);
        assertArrayEquals(new byte[] {1, 2}, ((ByteArrayOutputStream) r.mOut.outputStream).toByteArray());
        assertEquals("null", r.mEvents.get(5));

        Recorder empty = new Recorder();
        empty.mOut = new TOutputStream();
        empty.mOut.outputStream = new ByteArrayOutputStream();
        parse(doc("\u006D\u004F\u00C3\u0000\u0001\u0001"), empty);
        assertEquals(Arrays.asList("<45", "<15", "null", "/15", "/45"), empty.mEvents);
    }

    @Test
    public void opaqueDataSplitOverBuffersIsResumed() throws IOException {
        Recorder r = new Recorder();
        WbXmlParser parser = parser(r);
        byte[] first = doc("\u006D\u004F\u00C3\u0004\u0001\u0002");
        parser.parseBuffer(first, first.length);
        parser.resume(new byte[] {3, 4, 1, 1});
        assertEquals(Arrays.asList("<45", "<15", "4:[1, 2]", "[3, 4]", "/15", "/45"), r.mEvents);

        Recorder streamed = new Recorder();
        streamed.mOut = new TOutputStream();
        streamed.mOut.totalSize = 4;
        streamed.mOut.outputStream = new ByteArrayOutputStream();
        parser = parser(streamed);
        parser.parseBuffer(first, first.length);
        parser.resume(new byte[] {3, 4, 1, 1});
        assertArrayEquals(new byte[] {1, 2}, ((ByteArrayOutputStream) streamed.mOut.outputStream).toByteArray());
        assertEquals(Arrays.asList("<45", "<15", "4:null", "[3, 4]", "/15", "/45"), streamed.mEvents);
    }

    @Test(timeout = 10000)
    public void dataCutInsideATextOrALengthEndsTheParse() {
        for (String cut : new String[] {"\u006D\u00031.", "\u006D\u004F\u00C3\u0081"}) {
            try {
                parse(doc(cut), new Recorder());
                fail();
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void unknownDocumentIsRefused() {
        // unknown public id; string table longer than the document
        for (byte[] bad : new byte[][] {{2, 5, 0x6A, 0, 0x6D, 1}, {2, 0, 0, 0x6A, 0x7F, 0}}) {
            try {
                parse(bad, new Recorder());
                fail();
            } catch (IOException expected) {
                assertEquals("Invalid data received in wbxml.", expected.getMessage());
            }
        }
    }
}

/*
 * Checks that MergedCollection turns a source and a target DataCollection into named lists of NPS
 * rows, and that a DataCollection survives a trip through its own JSON. collection() builds a
 * sample with a session id, an opco, a value set twice, one error and a page visited twice.
 * tearDown resets the static enableOTG flag, because it would otherwise carry over into other
 * tests.
 */
package com.minonia.p2p.containers.datacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class MergedCollectionTest {

    @After
    public void tearDown() {
        DataCollection.enableOTG = false;
    }

    static DataCollection collection(String session) {
        DataCollection collection = new DataCollection();
        collection.setSessionId(session);
        collection.setOpCo("op");
        // Set twice; each side is expected to give one additional row that holds the later "true".
        collection.getNpValues().setString("launch", "false");
        collection.getNpValues().setString("launch", "true");
        collection.getErrors().add(295);
        // Visit, leave, visit gives "2" visits and two interactions per side, which makes four
        // interaction rows across both sides.
        collection.getPages().visit("intro");
        collection.getPages().leave("intro");
        collection.getPages().visit("intro");
        return collection;
    }

    @Test
    public void normalizeStampsEachSideAndGetNpsLeavesOutAnUploadedSource() {
        MergedCollection merged = new MergedCollection(collection("s1"), collection("s2"));
        // Stamps each row with its origin, session id and opco, with source rows before target
        // rows.
        merged.normalize();

        Map<String, List<Map<String, String>>> nps = merged.getNps(false);
        List<Map<String, String>> errors = nps.get("MCTErrors");
        assertEquals(2, errors.size());
        assertEquals("source", errors.get(0).get("origin"));
        assertEquals("s1", errors.get(0).get("session_id"));
        assertEquals("target", errors.get(1).get("origin"));
        assertEquals("s2", errors.get(1).get("session_id"));
        assertEquals("op", errors.get(1).get("opco"));
        List<Map<String, String>> additional = nps.get("MCTAdditional");
        assertEquals(2, additional.size());
        assertEquals("true", additional.get(1).get("value"));
        assertEquals("2", nps.get("MCTPages").get(1).get("visits"));
        assertEquals(4, nps.get("MCTPageInteractions").size());
        // No feedback and no OTG flag yet, so those keys are missing entirely rather than empty.
        assertFalse(nps.containsKey("MCTUserFeedback"));
        assertFalse(nps.containsKey("MCTOTG"));

        merged.getTarget().getFeedback().setAnswers("012T");
        DataCollection.enableOTG = true;
        // With feedback answers on the target and true passed, source rows drop out (one error
        // row, from the target) and the feedback and OTG rows appear.
        nps = merged.getNps(true);
        assertEquals(1, nps.get("MCTErrors").size());
        assertEquals("target", nps.get("MCTErrors").get(0).get("origin"));
        assertEquals(1, nps.get("MCTUserFeedback").size());
        assertEquals(1, nps.get("MCTOTG").size());

        merged.clear();
        // clear empties the lists but keeps their keys, so get("MCTErrors") is empty rather than
        // null.
        assertTrue(merged.getNps(false).get("MCTErrors").isEmpty());
    }

    @Test
    public void collectionRoundTripsThroughJson() throws Exception {
        DataCollection collection = collection("s1");
        collection.getContents().getContents().add(new Content("photos.sync"));
        collection.getApplication().setTimeLine(3);

        DataCollection copy = new DataCollection(collection.asJson());

        assertEquals("photos.sync", copy.getContents().getContents().get(0).getName());
        assertEquals(3, copy.getApplication().getTimeLine());
        assertTrue(copy.getErrors().getErrors().containsKey(295));
        assertEquals(2, copy.getPages().getPages().get("intro").getInteractions().size());
        // Comparing the serialised forms catches any field that parsing drops, not only the fields
        // checked above.
        assertEquals(collection.asJson().toString(), copy.asJson().toString());
    }
}

/*
 * Tests DataCollectorHandler in two ways. The first test calls run() on a target collection and
 * reads back the events an in-memory DataCollectorImplementation was given. The second points a
 * CountlyImplementation at a local MockWebServer and checks the text of the requests the server
 * receives. Both tests build the handler through one helper, so only the manager and the
 * collections differ between them.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.minonia.android.instrumentation.DataCollectorImplementation;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.android.instrumentation.countly.CountlyConfiguration;
import com.minonia.android.instrumentation.countly.CountlyImplementation;
import com.minonia.android.instrumentation.events.Event;
import com.minonia.p2p.containers.datacollector.Content;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.datacollector.MergedCollection;
import com.minonia.util.LogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DataCollectorHandlerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Every string argument is empty except the third, which the first test expects to find on
     * every event under "opco". The last argument is null.
     */
    private DataCollectorHandler handler(InstrumentationManager manager, DataCollection target, DataCollection source) {
        return new DataCollectorHandler(new LogImpl(), "", "minonia", target, source, mContext,
                "", "", "", manager, null);
    }

    @Test
    public void runMergesBothSidesUnderOneSessionWithTheCategoriesRenamed() {
        // Events go to this implementation, and getEvents is read as soon as run returns, with no
        // looper idling or network involved.
        DataCollectorImplementation events = new DataCollectorImplementation(null, new LogImpl());
        InstrumentationManager manager = new InstrumentationManager();
        manager.configure(events);
        DataCollection target = new DataCollection();
        // The expected names show each category lower-cased with ".sync" and the dots removed. For
        // example, "contacts.sync.nontransferrable" becomes "contacts.nontransferrable" and then
        // "contactsnontransferrable", while "ringtones" is unchanged.
        target.getContents().getContents().add(new Content("Photos.sync"));
        target.getContents().getContents().add(new Content("contacts.sync.nontransferrable"));
        target.getContents().getContents().add(new Content("ringtones"));

        // The source collection is null, yet the origins must include both "source" and "target".
        handler(manager, target, null).run();

        List<String> contents = new ArrayList<>();
        Set<String> sessions = new HashSet<>();
        Set<String> origins = new HashSet<>();
        // Every event is checked for the opco and adds its session and origin. Only MCTContent
        // events add a name, in the order they were recorded.
        for (Event event : events.getEvents()) {
            sessions.add(event.getSegmentation().get("session_id"));
            origins.add(event.getSegmentation().get("origin"));
            assertEquals("minonia", event.getSegmentation().get("opco"));
            if ("MCTContent".equals(event.getName())) {
                contents.add(event.getSegmentation().get("name"));
            }
        }
        assertEquals(List.of("photos", "contactsnontransferrable", "ringtones"), contents);
        // All events share one session id, and it equals the static getAppSessionID.
        assertEquals(1, sessions.size());
        assertEquals(DataCollectorHandler.getAppSessionID(), sessions.iterator().next());
        assertTrue(origins.containsAll(List.of("source", "target")));
    }

    @Test
    public void feedbackGoesToTheDataCollectionServer() throws Exception {
        // try-with-resources shuts the server down even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            // Ten success bodies are queued, so up to ten requests from the client each get an
            // answer.
            for (int i = 0; i < 10; i++) {
                server.enqueue(new MockResponse().setBody("{\"result\":\"Success\"}"));
            }
            // Port 0 lets the system pick a free port, which server.url then reports.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            InstrumentationManager manager = new InstrumentationManager();
            manager.configure(new CountlyImplementation());
            manager.initialise(new CountlyConfiguration(mContext,
                    server.url("/").toString().replaceAll("/$", "") + "|app-key"), new LogImpl());
            DataCollection target = new DataCollection();
            target.getFeedback().setAnswers("1,3");
            target.getFeedback().setComments("all good");
            target.getFeedback().setOrigin("target");

            // The handler itself gets an empty collection, so the feedback reaches uploadFeedback
            // only through the MergedCollection built from target.
            handler(manager, new DataCollection(), null).uploadFeedback(new MergedCollection(target));
            // Forcing sends after the upload lets the queued feedback event go out while the loop
            // below polls.
            manager.setForceSendEvents(true);

            StringBuilder sent = new StringBuilder();
            // Polls at most 100 times with 100 ms waits (about 10 s) until some request mentions
            // MCTUserFeedback. Each round idles the main looper so posted work runs. Paths and
            // bodies are URL-decoded and appended, so the comment text can be searched in plain
            // form.
            for (int i = 0; i < 100 && sent.indexOf("MCTUserFeedback") < 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
                if (request != null) {
                    sent.append(URLDecoder.decode(request.getPath() + request.getBody().readUtf8(), "UTF-8"));
                }
            }
            // The accumulated text is the failure message, so a failure shows everything that was
            // sent.
            assertTrue(sent.toString(), sent.indexOf("all good") >= 0);
        }
    }
}

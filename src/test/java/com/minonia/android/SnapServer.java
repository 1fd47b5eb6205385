/*
 * Runs a local MockWebServer that uses this object as its dispatcher. Every request is appended to
 * requests in arrival order. /snap is answered by building one token from the posted JSON. Every
 * other path is served, first in first out, from the queue that answer filled for it, with a 500
 * once that queue is empty. The static helpers move a Robolectric test along: connectCellular
 * waits until a client has registered a network callback and then reports a network, and awaitMain
 * pumps the main looper meanwhile. Each test must shut server down when it is done.
 */
package com.minonia.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minonia.android.util.Log;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.shadows.ShadowNetwork;

/**
 * Test server on 127.0.0.1 playing the SNAP server at /snap (it echoes nonce and request id and
 * hands out tokens snap-1, snap-2, ... while snapStatus is 1000) and the enrollment server (answers
 * queued per path), plus the steps a test takes for the device: the cellular network and the main
 * looper.
 */
public class SnapServer extends Dispatcher {

    public final MockWebServer server = new MockWebServer();
    /**
     * Volatile because tests change it on their own thread while dispatch reads it on the server's
     * thread.
     */
    public volatile int snapStatus = 1000;
    /**
     * Appended in dispatch under this object's lock. Tests read it by index; on a fresh server,
     * index 0 is the first request, usually /snap.
     */
    public final List<RecordedRequest> requests = new ArrayList<>();
    /**
     * Keys are request paths with any query string removed, matching the lookup in dispatch.
     */
    private final Map<String, Queue<MockResponse>> mAnswers = new HashMap<>();
    /**
     * Counts /snap answers over the server's lifetime, so renewals get snap-2, snap-3 and so on.
     */
    private int mSnapCount;

    public SnapServer() throws Exception {
        server.setDispatcher(this);
        // Port 0 asks the system for any free port; url reports whichever port was chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    /**
     * Each queued response is used once, in the order added. Returning this lets calls be chained,
     * for example answering 401 and then 200 for the same path.
     */
    public synchronized SnapServer answer(String path, int code, String body) {
        mAnswers.computeIfAbsent(path, p -> new ArrayDeque<>()).add(new MockResponse().setResponseCode(code).setBody(body));
        return this;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        if (request.getPath().equals("/snap")) {
            // The body must be a JSON array whose first element is an object. Any other shape
            // makes Gson throw.
            JsonObject payload = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonArray().get(0).getAsJsonObject();
            JsonObject token = new JsonObject();
            // Echoing request-id and nonce lets the client pair this answer with the request it
            // sent.
            token.add("response-id", payload.get("request-id"));
            token.add("nonce", payload.get("nonce"));
            token.addProperty("status", snapStatus);
            // The counter is pre-incremented, so the first token of a server is snap-1.
            token.addProperty("data", "snap-" + (++mSnapCount));
            JsonArray answer = new JsonArray();
            answer.add(token);
            return new MockResponse().setBody(answer.toString());
        }
        // The query string is stripped first: "/profile/msisdn/5550100?x=1" looks up
        // "/profile/msisdn/5550100".
        Queue<MockResponse> answers = mAnswers.get(request.getPath().replaceFirst("\\?.*", ""));
        // A path with no queue, or an emptied queue, gets a 500, so calls that were not expected
        // show up as server errors.
        return answers == null || answers.isEmpty() ? new MockResponse().setResponseCode(500) : answers.remove();
    }

    /** Makes the cellular network the SNAP client asked for available, once it has asked. */
    public static void connectCellular(Context context) {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        // Waits until a callback exists, that is, until the client has actually requested a
        // network.
        awaitMain(() -> !shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
        // Iterates over a copy, so callbacks that register or unregister during onAvailable do not
        // change the list being looped over.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivityManager).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void awaitMain(BooleanSupplier condition) {
        // The 10 s deadline is wall-clock time, checked before each round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks already posted to the main looper. The short sleep after it
            // gives background threads, such as the server and coroutines, time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** A Log that logs nothing. */
    public static Log log() {
        // Any Log method returns 0 if it returns int and false if it returns boolean. Every other
        // method, void ones included, returns null.
        return (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class<?>[]{Log.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? (Object) false : null);
    }
}

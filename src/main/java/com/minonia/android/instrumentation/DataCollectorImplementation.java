/*
 * An Instrumentation backend that queues events in memory. On sendEvents it turns a snapshot of
 * the queue into JSON and posts it asynchronously with OkHttp. On a successful response only the
 * posted events are removed, so events added in the meantime stay queued. Every access to the list
 * goes through this object's lock, including the access from the callback thread.
 */
package com.minonia.android.instrumentation;

import com.minonia.android.instrumentation.countly.CountlyConfiguration;
import com.minonia.android.instrumentation.events.Event;
import com.minonia.httpnetworkutil.BaseHttpClient;
import com.minonia.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Backend used when no Countly connection is configured: it keeps the events of the session and,
 * when asked, posts them to the data collection server, forgetting those the server took.
 */
public class DataCollectorImplementation implements Instrumentation {

    private static final String TAG = "DataCollectorImplementation";

    private final List<Event> mEvents = new ArrayList<Event>();
    private final OkHttpClient mClient = new OkHttpClient();
    private final String mSendDataUrl;
    private final Log mLog;

    public DataCollectorImplementation(String sendDataUrl, Log log) {
        mSendDataUrl = sendDataUrl;
        mLog = log;
    }

    /**
     * There is nothing to set up here, because the URL and the log arrive through the constructor.
     */
    @Override
    public void initialise(CountlyConfiguration configuration, Log log) {
    }

    @Override
    public synchronized void addEvent(Event event) {
        mEvents.add(event);
    }

    /**
     * Posts the kept events as a JSON array of {name, segmentation}, off the caller's thread; a
     * failed post keeps them for the next send.
     */
    @Override
    public synchronized void sendEvents() {
        // The snapshot taken here is both what gets posted and what the callback later removes.
        final List<Event> events = getEvents();
        if (events.isEmpty()) {
            return;
        }
        JSONArray body = new JSONArray();
        for (Event event : events) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("name", event.getName());
            // Each event becomes {"name": ..., "segmentation": {...}}. For example, a screen event
            // posts [{"name":"screen","segmentation":{"name":"home","duration":"12"}}].
            item.put("segmentation", new JSONObject(event.getSegmentation()));
            body.put(new JSONObject(item));
        }
        Request request = new Request.Builder().url(mSendDataUrl).post(RequestBody.create(body.toString(),
                MediaType.get(BaseHttpClient.CONTENT_TYPE_JSON))).build();
        // enqueue runs the callback on an OkHttp worker thread after this synchronized method has
        // returned, so the removal below must take the lock again.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mLog.w(TAG, "sendEvents: %d events kept, %s", events.size(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so the response is closed first to release the
                // connection. code() is still available after closing.
                response.close();
                mLog.d(TAG, "sendEvents: %d events, HTTP %d", events.size(), response.code());
                // A non-2xx reply keeps the events, just as a network failure does, so they are
                // posted again on the next send together with newer ones.
                if (response.isSuccessful()) {
                    synchronized (DataCollectorImplementation.this) {
                        mEvents.removeAll(events);
                    }
                }
            }
        });
    }

    /**
     * Returns a copy, so callers can iterate over it while events are being added.
     */
    public synchronized List<Event> getEvents() {
        return new ArrayList<Event>(mEvents);
    }
}

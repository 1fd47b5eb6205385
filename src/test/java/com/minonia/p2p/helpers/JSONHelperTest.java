/*
 * Round-trips containers through JSONHelper's asJson and its matching fromJson readers. The test
 * feeds them re-parsed JSON text, so nothing passes by object reference. Two tests also add
 * entries to the JSON by hand to show that the readers accept extra forms beyond what asJson
 * writes.
 */
package com.minonia.p2p.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;

import com.minonia.p2p.containers.Additional;
import com.minonia.p2p.containers.Call;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.discovery.Identity;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JSONHelperTest {

    final JSONHelper mHelper = new JSONHelper();

    @Test
    public void identityKeepsItsKey() throws Exception {
        // The identity goes out to text and back, so the key, address and port must all survive
        // serialisation.
        Identity identity = mHelper.identityFromJson(new JSONObject(
                mHelper.asJson(new Identity("id-1", "Phone", "key-9", "10.0.0.5", 2934)).toString()));
        assertEquals("id-1", identity.getIdentifier());
        assertEquals("Phone", identity.getDisplayName());
        assertEquals("key-9", identity.getKey());
        assertEquals("10.0.0.5", identity.getAddress());
        assertEquals(2934, identity.getPort());
    }

    @Test
    public void itemCollectionRoundTrips() throws Exception {
        ItemCollection collection = new ItemCollection();
        collection.addMediaItem(new Item("11", "/sdcard/DCIM/a.jpg", "", "pending", 2048, new Date(1500000000000L)), "photos");
        collection.addStandardItem("contacts.sync", new Item("contacts.sync", "/data/c.json", "pending", 300, 12));
        JSONObject json = mHelper.asJson(collection);
        // An additional entry is written by hand as an array of one-key objects. The reader must
        // turn it into a map, e.g. "DCIM" mapped to its path.
        json.put("additional", new JSONArray().put(new JSONObject().put("DCIM", "/sdcard/DCIM")));
        // A bare name-to-number object is added to standardClasses. The reader must turn it into a
        // standard item with count 4.
        json.getJSONArray("standardClasses").put(new JSONObject().put("calllogs.sync", 4));

        ItemCollection parsed = mHelper.collectionFromJson(new JSONObject(json.toString()));
        Item photo = parsed.getMediaItems("photos").get("11");
        assertEquals(2048, photo.getSizeInBytes());
        // The millisecond value must come back as an equal Date.
        assertEquals(new Date(1500000000000L), photo.getDate());
        assertEquals(12, parsed.getStandardItem("contacts.sync").getCount());
        assertEquals(4, parsed.getStandardItem("calllogs.sync").getCount());
        assertEquals("/sdcard/DCIM", parsed.getAdditional().getItems().get("DCIM"));
    }

    @Test
    public void callsContactsScoreAndCategoriesRoundTrip() throws Exception {
        // Calls make the trip as a JSON array. Type, date and duration must survive for each
        // entry.
        Call[] calls = mHelper.callsFromJson(new JSONArray(mHelper.asJson(new Call[]{
                new Call(CallLog.Calls.MISSED_TYPE, "+4912345", new Date(1000), 0),
                new Call(CallLog.Calls.OUTGOING_TYPE, "555", new Date(2000), 61)}).toString()));
        assertEquals(CallLog.Calls.MISSED_TYPE, calls[0].getType());
        assertEquals(new Date(2000), calls[1].getDate());
        assertEquals(61, calls[1].getDuration());

        HashMap<String, String> phone = new HashMap<>();
        phone.put("mobile", "555");
        // The contact's phone map must survive the trip, and the test expects the email collection
        // to come back empty rather than null.
        Contact[] contacts = mHelper.contactsFromJson(new JSONArray(mHelper.asJson(new Contact[]{
                new Contact("1", "me@x", "com.google", "Friends", "Ann", phone, null)}).toString()));
        assertEquals("555", contacts[0].getPhone().get("mobile"));
        assertTrue(contacts[0].getEmail().isEmpty());
        assertEquals("Ann", contacts[0].getDisplayName());

        FeedbackScore score = new FeedbackScore();
        score.addScore(4);
        score.setAppCrashed(true);
        // The crash flag must survive next to the score.
        FeedbackScore parsedScore = mHelper.feedbackScoreFromJson(mHelper.asJson(score));
        assertEquals(4, parsedScore.getScore());
        assertTrue(parsedScore.isAppCrashed());

        ItemCategory[] categories = mHelper.itemCategoriesFromJson(mHelper.asJson(new ItemCategory[]{
                new ItemCategory("photos", 10, 7, 1, 5000000000L, 3500000000L)}));
        assertEquals(7, categories[0].getCompletedFiles());
        assertEquals(1, categories[0].getErrorFiles());
        assertEquals(3500000000L, categories[0].getCompletedBytes());
    }
}

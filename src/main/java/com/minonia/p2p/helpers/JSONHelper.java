/*
 * Converts the server's data containers to and from org.json objects. Serializers build JSONObject
 * or JSONArray trees with fixed key names, and each fromJson counterpart reads the same keys back,
 * so a renamed key must change on both sides. Collections use two layouts: media types become
 * arrays of item objects under their own names, while standard types and contact phone or email
 * maps become arrays of single-key objects. Parsers differ on failure: some wrap every exception
 * in P2PJsonException, while others let JSONException escape.
 */
package com.minonia.p2p.helpers;

import com.minonia.p2p.common.P2PJsonException;
import com.minonia.p2p.containers.Additional;
import com.minonia.p2p.containers.Call;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.IJSONConstants;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.discovery.Identity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper implements IJSONConstants {

    /**
     * @param collection
     * @return
     * @throws JSONException
     */
    public JSONObject asJson(ItemCollection collection) throws JSONException {
        // The result holds an "additional" entry, one array per media type keyed by the type name,
        // and a "standardClasses" array such as [{"contacts":{...}}].
        JSONObject json = new JSONObject();

        // set the meta data
        json.put("additional", collection.getAdditional().toJson());

        // add the media classes
        String[] mediaTypes = collection.getMediaTypes();
        for (String mediaType : mediaTypes) {
            json.put(mediaType, asJson(collection.getMediaItems(mediaType)));
        }

        // add the standard items
        JSONArray standardClasses = new JSONArray();
        for (String standardType : collection.getStandardTypes()) {

            JSONObject item = new JSONObject();
            item.put(standardType, collection.getStandardItem(standardType).asJSON());

            standardClasses.put(item);
        }

        json.put("standardClasses", standardClasses);

        // return json
        return json;
    }

    /*
     * Convert FeedbackScore  to Json Object
     */
    public JSONObject asJson(FeedbackScore feedbackScore) throws JSONException {

        JSONObject json = new JSONObject();

        json.put("score", feedbackScore.getScore());
        json.put("isAppCrashed", feedbackScore.isAppCrashed());
        return json;
    }

    /**
     * @param call
     * @return
     * @throws JSONException
     */
    public JSONObject asJson(Call call) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("type", Call.typeAsString(call.getType()));
        json.put("number", call.getNumber());
        // The date goes through Utils.fromDate, and callFromJson reverses it with Utils.toDate.
        json.put("date", Utils.fromDate(call.getDate()));
        json.put("duration", call.getDuration());

        return json;
    }

    /**
     * @param json
     * @return
     * @throws P2PJsonException
     */
    public Call callFromJson(JSONObject json) throws P2PJsonException {

        // Any failure, such as a missing key or a wrong value type, is rethrown as
        // P2PJsonException with the cause attached.
        try {
            return new Call(
                    Call.stringAsType(json.getString("type")),
                    json.getString("number"),
                    Utils.toDate(json.getString("date")),
                    json.getInt("duration")
            );

        } catch (Exception e) {
            throw new P2PJsonException("unable to parse object", e);
        }
    }

    /**
     * Convert Json  to FeedbackScore object
     *
     * @param json
     * @return
     * @throws P2PJsonException
     */
    public FeedbackScore feedbackScoreFromJson(JSONObject json) throws P2PJsonException {
        try {
            FeedbackScore feedbackScoreObj = new FeedbackScore();
            // The single stored score is applied to a fresh object through addScore.
            feedbackScoreObj.addScore(json.getInt("score"));
            feedbackScoreObj.setAppCrashed(json.getBoolean("isAppCrashed"));
            return feedbackScoreObj;
        } catch (Exception e) {
            throw new P2PJsonException("unable to parse object", e);
        }
    }

    /**
     * @param json
     * @return
     * @throws P2PJsonException
     */
    public ItemCollection collectionFromJson(JSONObject json) throws P2PJsonException, JSONException {

        ItemCollection collection = new ItemCollection();

        // Every key's value is read with getJSONArray before the branch. Each value, including
        // additional, must therefore be an array, or a JSONException escapes.
        for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {

            String key = iter.next();

            JSONArray array = json.getJSONArray(key);

            if ("standardClasses".equals(key)) {

                for (int i = 0; i < array.length(); ++i) {

                    JSONObject row = array.getJSONObject(i);

                    // Only the first key of each row is used, which matches the single-key rows
                    // that asJson writes.
                    String standardName = row.keys().next().toString();

                    try {

                        // A row whose value is not an object, such as {"calls":7}, makes
                        // getJSONObject throw, and the catch stores the plain count 7 instead. A
                        // value that is neither an object nor an int throws again from inside the
                        // catch.
                        collection.addStandardItem(standardName, new Item(row.getJSONObject(standardName)));

                    } catch (JSONException e) {

                        // fall back to a plain count
                        collection.addStandardItem(standardName, row.getInt(standardName));
                    }
                }

            } else if ("additional".equals(key)) {
                collection.setAdditional(new Additional(array));
            } else {

                // Any other key is treated as a media type, and each array element becomes one
                // Item added under that key.
                for (int i = 0; i < array.length(); ++i) {
                    // Create one Item per media line
                    Item I = new Item(array.getJSONObject(i));
                    collection.addMediaItem(I, key);
                }
            }
        }

        return collection;
    }

    JSONArray asJson(HashMap<String, Item> items) throws JSONException {

        JSONArray result = new JSONArray();

        // Keys are dropped and the values are emitted in HashMap iteration order, which does not
        // follow insertion order.
        for (Map.Entry<String, Item> entry : items.entrySet()) {
            result.put(entry.getValue().asJSON());
        }

        return result;
    }

    JSONArray hashMapAsJson(HashMap<String, String> map) throws JSONException {

        JSONArray result = new JSONArray();

        for (Map.Entry<String, String> i : map.entrySet()) {

            JSONObject row = new JSONObject();
            // Each entry becomes its own single-key object, e.g. {home=555} gives
            // [{"home":"555"}], the layout that getMap reads back.
            row.put(i.getKey(), i.getValue());

            result.put(row);
        }

        return result;
    }

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws P2PJsonException
     */
    public Call[] callsFromJson(JSONArray json) throws JSONException, P2PJsonException {

        ArrayList<Call> calls = new ArrayList<Call>();

        for (int i = 0; i < json.length(); ++i) {
            // The first element that fails aborts the whole call with its P2PJsonException, and no
            // partial array is returned.
            calls.add(callFromJson(json.getJSONObject(i)));
        }

        // copy to array
        Call[] items = new Call[calls.size()];
        // toArray fills the presized array in list order, so the result keeps the order of the
        // JSON array.
        calls.toArray(items);

        return items;
    }

    /**
     * @param json
     * @return
     * @throws JSONException
     */
    public Contact[] contactsFromJson(JSONArray json) throws JSONException {

        ArrayList<Contact> items = new ArrayList<Contact>();

        for (int i = 0; i < json.length(); ++i) {
            items.add(fromJson(json.getJSONObject(i)));
        }

        Contact[] contacts = new Contact[items.size()];
        items.toArray(contacts);

        return contacts;
    }

    /**
     * @param json
     * @return
     * @throws JSONException
     */
    public Contact fromJson(JSONObject json) throws JSONException {
        // The five string fields are required and throw JSONException when absent. Phone and email
        // are optional and become empty maps.
        return new Contact(
                json.getString("id"),
                json.getString("accountName"),
                json.getString("accountType"),
                json.getString("group"),
                json.getString("displayName"),
                getMap(json, "phone"),
                getMap(json, "email"));
    }

    /**
     * @param json
     * @param name
     * @return
     * @throws JSONException
     */
    HashMap<String, String> getMap(JSONObject json, String name) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        // optJSONArray returns null for a missing or non-array value, so the map stays empty
        // instead of failing.
        JSONArray array = json.optJSONArray(name);

        if (array != null) {

            for (int i = 0; i < array.length(); ++i) {

                JSONObject row = array.getJSONObject(i);
                String field = row.keys().next().toString();

                // A later row with the same field name overwrites the earlier value.
                map.put(field, row.getString(field));
            }
        }

        return map;
    }

    public JSONArray asJson(Contact[] objects) throws JSONException {

        JSONArray json = new JSONArray();

        for (Contact i : objects) {
            json.put(asJson(i));
        }

        return json;
    }

    public JSONArray asJson(Call[] objects) throws JSONException {

        JSONArray json = new JSONArray();

        for (Call i : objects) {
            json.put(asJson(i));
        }

        return json;
    }

    public JSONObject asJson(Contact contact) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", contact.getId());
        json.put("accountName", contact.getAccountName());
        json.put("accountType", contact.getAccountType());
        json.put("group", contact.getGroup());
        json.put("displayName", contact.getDisplayName());

        // Empty phone or email maps are left out entirely; fromJson's getMap turns their absence
        // back into empty maps.
        if (!contact.getPhone().isEmpty()) {
            json.put("phone", hashMapAsJson(contact.getPhone()));
        }

        if (!contact.getEmail().isEmpty()) {
            json.put("email", hashMapAsJson(contact.getEmail()));
        }

        return json;
    }

    public JSONObject asJson(Identity identity) throws JSONException {

        JSONObject json = new JSONObject();

        json.put("key", identity.getKey());
        json.put("port", identity.getPort());
        // The address is stored under "ipAddress" and the display name under "description".
        // identityFromJson reads those same keys.
        json.put("ipAddress", identity.getAddress());
        json.put("identifier", identity.getIdentifier());
        json.put("description", identity.getDisplayName());

        return json;
    }

    public Identity identityFromJson(JSONObject json) throws P2PJsonException {
        try {
            return new Identity(
                    json.getString("identifier"),
                    json.getString("description"),
                    json.getString("key"),
                    json.getString("ipAddress"),
                    json.getInt("port")
            );
        } catch (Exception e) {
            throw new P2PJsonException("unable to parse object", e);
        }
    }

    public JSONObject asJson(ItemCategory itemCategory) throws JSONException {

        JSONObject json = new JSONObject();

        json.put("name", itemCategory.getName());
        json.put("completedFiles", itemCategory.getCompletedFiles());
        json.put("totalFiles", itemCategory.getTotalFiles());
        json.put("errorFiles", itemCategory.getErrorFiles());
        json.put("totalBytes", itemCategory.getTotalBytes());
        json.put("completedBytes", itemCategory.getCompletedBytes());

        return json;
    }

    public ItemCategory itemCategoryFromJson(JSONObject json) throws JSONException {

        // Values are looked up by key name, so the constructor's argument order, with totalFiles
        // before completedFiles, does not depend on the order asJson writes them. Byte totals are
        // read as long and file counts as int.
        ItemCategory category = new ItemCategory(
                json.getString("name"),
                json.getInt("totalFiles"),
                json.getInt("completedFiles"),
                json.getInt("errorFiles"),
                json.getLong("totalBytes"),
                json.getLong("completedBytes")
        );

        return category;
    }

    public JSONArray asJson(ItemCategory[] categories) throws JSONException {

        JSONArray json = new JSONArray();
        for (ItemCategory category : categories) {

            json.put(asJson(category));
        }

        return json;
    }

    public ItemCategory[] itemCategoriesFromJson(JSONArray json) throws JSONException {

        // The array is sized from the JSON length up front. One bad element throws JSONException,
        // and nothing is returned.
        ItemCategory[] items = new ItemCategory[json.length()];
        for (int i = 0; i < items.length; ++i) {

            JSONObject object = json.getJSONObject(i);

            items[i] = itemCategoryFromJson(object);
        }

        return items;
    }
}

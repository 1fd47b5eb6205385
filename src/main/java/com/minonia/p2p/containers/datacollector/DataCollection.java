/*
 * Gathers one device's transfer record as a set of row tables. Its own columns form one row, and
 * each member object supplies one row or a list of rows. getTables assembles the tables in a fixed
 * order and asJson writes each one as an array under its table name. The JSON constructor rebuilds
 * the same structure, reading single-row tables from their first element and attaching page
 * interactions to pages already loaded. The static enableOTG flag is shared by all instances and
 * is read each time the tables are assembled.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What one device records of a transfer, as tables of rows (the MCTDataCollection row is this
 * object's own). It travels between the devices as JSON: table name to array of rows.
 */
public class DataCollection extends Base {

    /** Set by a cable transfer: its MCTOTG row is reported too. */
    public static boolean enableOTG;

    /**
     * Every table exists from construction and is final, and clear empties the tables in place.
     * References taken from the getters therefore stay valid across a clear.
     */
    private final Account mAccount = new Account();
    private final Application mApplication = new Application();
    private final Device mDevice = new Device();
    private final Contents mContents = new Contents();
    private final Errors mErrors = new Errors();
    private final Pages mPages = new Pages();
    private final NPValues mNpValues = new NPValues();
    private final FunctionalDuration mFunctionalDuration = new FunctionalDuration();
    private final Feedback mFeedback = new Feedback();
    private final OTG mOTG = new OTG();

    public DataCollection() {
    }

    /**
     * Absent tables leave their rows empty, because the opt lookups return null. An array element
     * that is not an object throws JSONException.
     */
    public DataCollection(JSONObject json) throws JSONException {
        load(json.optJSONArray("MCTDataCollection"), this);
        load(json.optJSONArray("MCTAccount"), mAccount);
        load(json.optJSONArray("MCTApplication"), mApplication);
        load(json.optJSONArray("MCTDevice"), mDevice);
        load(json.optJSONArray("MCTFunctionalDuration"), mFunctionalDuration);
        load(json.optJSONArray("MCTUserFeedback"), mFeedback);
        load(json.optJSONArray("MCTOTG"), mOTG);
        // The package-private no-argument constructors give empty rows, which load then fills.
        for (JSONObject row : rows(json, "MCTContent")) {
            Content content = new Content();
            content.load(row);
            mContents.getContents().add(content);
        }
        // Rows are keyed by code, so a repeated code keeps the later row. A row without error_code
        // makes getCode throw NumberFormatException.
        for (JSONObject row : rows(json, "MCTErrors")) {
            Error error = new Error();
            error.load(row);
            mErrors.add(error);
        }
        for (JSONObject row : rows(json, "MCTAdditional")) {
            NPValue value = new NPValue();
            value.load(row);
            mNpValues.getValues().add(value);
        }
        // Pages are keyed by their page column, and a missing column gives the key "".
        for (JSONObject row : rows(json, "MCTPages")) {
            Page page = new Page();
            page.load(row);
            mPages.getPages().put(row.optString("page"), page);
        }
        // This loop must come after the pages loop, because each interaction joins the already
        // loaded page of the same name. An interaction whose page is absent is dropped.
        for (JSONObject row : rows(json, "MCTPageInteractions")) {
            PageInteraction interaction = new PageInteraction();
            interaction.load(row);
            Page page = mPages.getPages().get(interaction.getPage());
            if (page != null) {
                page.getInteractions().add(interaction);
            }
        }
    }

    /**
     * Only the first element is read; any further rows in a single-row table are ignored.
     */
    private static void load(JSONArray rows, Base table) throws JSONException {
        if (rows != null && rows.length() > 0) {
            table.load(rows.getJSONObject(0));
        }
    }

    /**
     * An absent table gives an empty list, so the loops above simply do nothing.
     */
    private static List<JSONObject> rows(JSONObject json, String table) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray rows = json.optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            result.add(rows.getJSONObject(i));
        }
        return result;
    }

    /** Every table by its upload name; feedback only once set, the OTG row only with enableOTG. */
    Map<String, List<? extends Base>> getTables() {
        // A LinkedHashMap, so the JSON output and the upload follow the order of these puts.
        Map<String, List<? extends Base>> tables = new LinkedHashMap<>();
        tables.put("MCTDataCollection", Collections.singletonList(this));
        tables.put("MCTAccount", Collections.singletonList(mAccount));
        tables.put("MCTApplication", Collections.singletonList(mApplication));
        tables.put("MCTDevice", Collections.singletonList(mDevice));
        tables.put("MCTContent", mContents.getContents());
        // A copy of the error rows, in the order their codes were first added.
        tables.put("MCTErrors", new ArrayList<>(mErrors.getErrors().values()));
        // Interactions are flattened from all pages in page order. They are gathered here but
        // placed after MCTPages.
        List<PageInteraction> interactions = new ArrayList<>();
        for (Page page : mPages.getPages().values()) {
            interactions.addAll(page.getInteractions());
        }
        tables.put("MCTPages", new ArrayList<>(mPages.getPages().values()));
        tables.put("MCTPageInteractions", interactions);
        tables.put("MCTAdditional", mNpValues.getValues());
        tables.put("MCTFunctionalDuration", Collections.singletonList(mFunctionalDuration));
        if (mFeedback.isFeedbackSet()) {
            tables.put("MCTUserFeedback", Collections.singletonList(mFeedback));
        }
        if (enableOTG) {
            tables.put("MCTOTG", Collections.singletonList(mOTG));
        }
        return tables;
    }

    @Override
    public JSONObject asJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, List<? extends Base>> table : getTables().entrySet()) {
            JSONArray rows = new JSONArray();
            for (Base row : table.getValue()) {
                // This collection's own row goes through Base.asJson, because calling asJson on
                // this would re-enter this override without end.
                rows.put(row == this ? super.asJson() : row.asJson());
            }
            json.put(table.getKey(), rows);
        }
        return json;
    }

    /**
     * Package-private readers of this collection's own row, used when stamping the rows of a side.
     */
    String getSessionId() {
        return mData.get("session_id");
    }

    String getOpCo() {
        return mData.get("opco");
    }

    @Override
    public void clear() {
        super.clear();
        mAccount.clear();
        mApplication.clear();
        mDevice.clear();
        mContents.getContents().clear();
        mErrors.getErrors().clear();
        mPages.clear();
        mNpValues.getValues().clear();
        mFunctionalDuration.clear();
        mFeedback.clear();
        mOTG.clear();
    }

    public Account getAccount() {
        return mAccount;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Device getDevice() {
        return mDevice;
    }

    public Contents getContents() {
        return mContents;
    }

    public Errors getErrors() {
        return mErrors;
    }

    public Pages getPages() {
        return mPages;
    }

    public NPValues getNpValues() {
        return mNpValues;
    }

    public FunctionalDuration getFunctionalDuration() {
        return mFunctionalDuration;
    }

    public Feedback getFeedback() {
        return mFeedback;
    }

    public OTG getOTG() {
        return mOTG;
    }

    @Override
    public String toString() {
        // If JSON building fails, falls back to the raw column map of this collection's own row.
        try {
            return asJson().toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}

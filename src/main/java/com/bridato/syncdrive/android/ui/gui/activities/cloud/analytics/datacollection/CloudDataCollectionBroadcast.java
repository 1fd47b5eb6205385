/*
 * Gathers analytics values into one pending Bundle and sends them as local broadcasts, with a
 * different action name for page, error and additional events. Each public record method fills the
 * Bundle and then calls sendDataCollectionBraodcast. That method adds a timestamp, broadcasts a
 * copy and starts a fresh Bundle, so each broadcast carries only values recorded since the
 * previous send. The instance and the broadcast manager live in static fields.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.datacollection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridato.syncdrive.android.ui.gui.activities.cloud.CloudUtils;

import java.util.Calendar;
import java.util.HashMap;

import minonia.com.mdilib.R;

public class CloudDataCollectionBroadcast implements ICloudDcConstants {

	/**
	 * Shared singleton returned by getInstance.
	 */
	static CloudDataCollectionBroadcast mInstance = null;
	
	static LocalBroadcastManager mLocalBroadcastManager;
	
	protected Bundle dcExtras = new Bundle();
	Context mContext;
	
	int currentUiStyle;
	
	private CloudDataCollectionBroadcast(Context context) {
		// With no usable context the object is built without a manager, so getInstance tries again
		// on the next call while the static manager is still null.
		if (context == null || context.getResources() == null) { return; }
		
		currentUiStyle = context.getResources().getInteger(R.integer.app_ui_style);
		
		mContext = context;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
	}
	
	public static CloudDataCollectionBroadcast getInstance(Context context) {
		// Also rebuilds when the manager is missing, which covers an earlier construction that
		// returned early.
		if (mInstance == null || mLocalBroadcastManager == null) {
			mInstance = new CloudDataCollectionBroadcast(context);
		}
		return mInstance;
	}
	
	private void recordDataCollection(String key, String value){
		// Null or empty keys and values are dropped silently; repeating a key before a send
		// overwrites the earlier value.
		if (dcExtras != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			dcExtras.putString(key, value);
		}
	}

	private void recordDataCollectionLong(String key, long value){
		// Only positive values are kept; zero and negatives are ignored.
		if (dcExtras != null && !TextUtils.isEmpty(key) && value > 0) {
			dcExtras.putLong(key, value);
		}
	}

	public void recordDataCollection(String key, HashMap<String, String> value){
		// Stores the whole map as one Serializable extra; a null or empty map is skipped.
		if (dcExtras != null && !TextUtils.isEmpty(key) && value != null && value.size()>0){
			dcExtras.putSerializable(key, value);
		}
	}
	
	private Bundle getDcExtras() {
		return dcExtras;
	}
	
	private void sendDataCollectionBraodcast(String broadcastActionName) {
		// The timestamp is recorded first so it becomes part of the extras copied into the intent.
		recordEventTimeStamp();
		
		if (mLocalBroadcastManager != null) {
			Intent intent = new Intent(broadcastActionName);
			// putExtras copies the entries into the intent's own extras, so resetting dcExtras
			// afterwards does not empty the sent broadcast.
			intent.putExtras(getDcExtras());
			mLocalBroadcastManager.sendBroadcast(intent);
		}
		
		// The Bundle is reset even when no manager exists, so values recorded while broadcasting
		// is unavailable are discarded.
		if (dcExtras != null) {
			dcExtras.clear();
			dcExtras = new Bundle();
		}
	}

	/**
	 * Mode 1 adds an enter event with landing time, and mode 0 adds an exit event with leaving
	 * time. Any other mode sends only the page cause and the action timestamp.
	 */
	public void recordPageInteraction(String page_id, int mode) {
		// Record Data Collection
		recordDataCollection("cause_key", "page_id");
		recordDataCollection("cause_value", page_id);

		// mode 1 = page entered, 0 = page exited
		if (mode == 1) {
			recordDataCollection("event", "ENTER_PAGE");
			recordDataCollection("page_landing_time", CloudUtils.fromDatewithTimeZone());
		} else if (mode == 0) {
			recordDataCollection("event", "EXIT_PAGE");
			recordDataCollection("page_leaving_time", CloudUtils.fromDatewithTimeZone());
		}

		// Send Data Collection Broadcast
		sendDataCollectionBraodcast("minonia.com.mdolib.cloud.dc.app.pageinteraction");
	}
	
	public void recordErrors(String event, String cause) {
		recordDataCollection("event", "PCE_EROR_CODE");
		recordDataCollection("cause", event);
		recordDataCollection("details", cause);

		// Send Data Collection Broadcast
		sendDataCollectionBraodcast("minonia.com.mdolib.cloud.dc.app.error");
	}

	private void recordEventTimeStamp(){
		recordDataCollection("action_time_stamp", CloudUtils.fromDatewithTimeZone());
	}
	
	private String getCurrentTimeStamp() {
		return "" + Calendar.getInstance().getTime();
	}
	
	public void recordPceAdditionalEvents(String event, String cause, HashMap<String, String> details) {
		recordDataCollection("event", event);
		// The map is stored under "cause" and the cause string under "details"; a null or empty
		// map leaves "cause" out of the broadcast.
		recordDataCollection("cause", details);
		recordDataCollection("details", cause);

		// Send Data Collection Broadcast
		sendDataCollectionBraodcast("minonia.com.mdolib.cloud.dc.app.additional");
	}

	/**
	 * Builds the same extras as recordPceAdditionalEvents but sends them on the error action that
	 * recordErrors also uses.
	 */
	public void recordPceErrorlEvents(String event, String cause, HashMap<String, String> details) {
		recordDataCollection("event", event);
		recordDataCollection("cause", details);
		recordDataCollection("details", cause);

		// Send Data Collection Broadcast
		sendDataCollectionBraodcast("minonia.com.mdolib.cloud.dc.app.error");
	}

}

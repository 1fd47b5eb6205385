/*
 * Gives screens and enrollment code simple calls for page entry, page exit, errors and extra
 * details. It forwards each one to the shared CloudDataCollectionBroadcast with fixed event and
 * detail names. The logger is a singleton whose broadcast helper is held in a static field. Any
 * call made while that helper is null does nothing.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.datacollection;

import android.content.Context;
import android.text.TextUtils;

import com.bridato.syncdrive.android.ui.gui.activities.cloud.CloudEnrollmentConstants;

import java.util.HashMap;

public class CloudDcLogger {
	
	static CloudDcLogger mInstance = null;
	
	protected static CloudDataCollectionBroadcast dcBroadcast;
	Context mContext;
	
	private CloudDcLogger(Context context) {
		// A null context leaves dcBroadcast unset, so the next getInstance call builds a new
		// logger.
		if (context == null || context.getResources() == null) { return; }
		
		mContext = context;
		dcBroadcast = CloudDataCollectionBroadcast.getInstance(mContext);
	}
	
	public static CloudDcLogger getInstance(Context context) {
		if (mInstance == null || dcBroadcast == null) {
			mInstance = new CloudDcLogger(context);
		}
		return mInstance;
	}
	
	public void logPageEntered(String str_page_id) {
		if (dcBroadcast != null) {
			dcBroadcast.recordPageInteraction(str_page_id, 1);
		}
	}

	public void logPageExited(String str_page_id) {
		if (dcBroadcast != null) {
			dcBroadcast.recordPageInteraction(str_page_id, 0);
		}			
	}
	
	public void logErrors(CloudEnrollmentConstants.CloudError error) {
		if (error != null) {
			// The numeric code is turned into text by string concatenation, so code 12 is sent as
			// "12".
			logErrors(error.getErrCode()+"", error.getErrMessage(), error.getErrCategory());
		}
	}
	
	public void logErrors(String errorCode, String errorMessage, String errCategory) {
		if (dcBroadcast != null) {
			// Packs the three error fields into one map that travels as a single Serializable
			// extra.
			HashMap<String, String> details = new HashMap<>();
			details.put("error_code", errorCode);
			details.put("error_message", errorMessage);
			details.put("error_category", errCategory);
			dcBroadcast.recordPceErrorlEvents("PCE_ERROR_TABLE_EVENT", "PCE_ERROR_TABLE_DETAILS", details);
		}
	}

	public void recordPceAdditionalEvents(String key, String value) {
		// Wraps one pair in a one-entry map; an empty key or value sends nothing.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			HashMap<String, String> details = new HashMap<>();
			details.put(key, value);
			recordPceAdditionalEvents(details);
		}
	}
	
	public void recordPceAdditionalEvents(HashMap<String, String> details) {
		if (dcBroadcast != null && details != null) {
			dcBroadcast.recordPceAdditionalEvents("PCE_ADDITIONAL_TABLE_EVENT", "PCE_ADDITIONAL_TABLE_DETAILS", details);
		}
	}

}

/*
 * Listens on the in-process LocalBroadcastManager for four cloud data-collection actions and
 * copies their extras into a DataCollectionWrapper's page tracking and name/value store.
 * registerCloudDataCollectionBroadcast must run first, because it sets the static manager, wrapper
 * and receiver that the handlers and unRegisterDataCollectionBroadcast read. onReceive dispatches
 * on the action and pulls the event, the cause map and cause_value out of the Bundle through
 * lookup helpers that return null instead of throwing. An Exception raised while handling a
 * broadcast is logged instead of propagated.
 */
package com.bridato.syncdrive.android.ui.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.LoggerUtil;
import com.minonia.dc.DataCollectionWrapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CloudEnrollmentBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Receiver created by the most recent registration; unRegisterDataCollectionBroadcast
	 * unregisters exactly this instance.
	 */
	private static CloudEnrollmentBroadcastReceiver cloudBroadcastReceiver;

	/**
	 * Set at registration and read by the handlers. While it is null, the handlers still log but
	 * write nothing.
	 */
	private static DataCollectionWrapper mDataCollectionWrapper;

	private static final String TAG = "CloudBroadcastReceiver";
	
	LoggerUtil mLog;

	/**
	 * Null until a registration with a non-null context; while it is null, unregistering does
	 * nothing.
	 */
	private static LocalBroadcastManager mDCBroadcastMgr;

	private CloudEnrollmentBroadcastReceiver() {
	}

	/**
	 * A null context stores and registers nothing and leaves earlier static values in place. A
	 * null wrapper is still stored, so the receiver gets registered but records nothing.
	 */
	public static void registerCloudDataCollectionBroadcast(Context context,
			DataCollectionWrapper mDataCollectionWrapper) {
		if (context != null) {
			mDCBroadcastMgr = LocalBroadcastManager.getInstance(context);
			CloudEnrollmentBroadcastReceiver.mDataCollectionWrapper = mDataCollectionWrapper;
			cloudBroadcastReceiver = new CloudEnrollmentBroadcastReceiver();
			if (mDCBroadcastMgr != null && cloudBroadcastReceiver != null) {
				mDCBroadcastMgr.registerReceiver(cloudBroadcastReceiver,
						getIntentFilter());
			}
		}

	}

	private static IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("minonia.com.mdolib.cloud.dc.app.pageinteraction");
		intentFilter.addAction("minonia.com.mdolib.cloud.dc.app.error");
		intentFilter.addAction("minonia.com.mdolib.cloud.dc.app.events");
        intentFilter.addAction("minonia.com.mdolib.cloud.dc.app.additional");
		return intentFilter;
	}

	public static void unRegisterDataCollectionBroadCast() {
		if (mDCBroadcastMgr != null && cloudBroadcastReceiver != null) {
			mDCBroadcastMgr.unregisterReceiver(cloudBroadcastReceiver);
		}
	}

	/**
	 * Extras are logged whenever they are present. Each handler is called only with a non-null
	 * Bundle.
	 */
	@Override
	public  void onReceive(Context context, Intent intent) {
		try {
    		if (null != intent) {
                if (null != intent.getAction()) {
                    String action = intent.getAction();
                    Bundle bundle = intent.getExtras();
                    if (null != bundle) {
                        LoggerUtil.d(TAG, "onReceive : MDO Cloud Analytics : "
                                + bundle.toString());
                    }
                    if (null != action) {
                        // Only the four actions in the filter are matched here; anything else
                        // passes through the switch with no effect.
                        switch (action) {
                            case "minonia.com.mdolib.cloud.dc.app.error":
                                if (null != bundle) {
                                    recordCloudErrors(bundle);
                                }
                                break;
                            case "minonia.com.mdolib.cloud.dc.app.pageinteraction":
                                if (null != bundle) {
                                    recordPageInteractions(bundle);
                                }
                                break;
                            case "minonia.com.mdolib.cloud.dc.app.events":
                                // Doing Nothing.
                                break;
                            case "minonia.com.mdolib.cloud.dc.app.additional":
                                if (null != bundle) {
                                    recordAdditionTableDetails(bundle);
                                }
                                break;
                        }
                    }
                }
            }
		} catch (Exception e) {
			LoggerUtil.d(TAG, "Exception in onReceive() : "+TAG, e);
		}
	}

	/**
	 * Expects the cause extra to be a HashMap of String to String. A Serializable that is not a
	 * HashMap throws ClassCastException, which onReceive catches and logs when the call comes from
	 * there.
	 */
	public void recordAdditionTableDetails(Bundle bundle) {
		if (null != bundle) {
			Serializable dclogMapSerializable = bundle
					.getSerializable("cause");
			if (null != dclogMapSerializable) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> dclogMap = (HashMap<String, String>) dclogMapSerializable;
				LoggerUtil.d(TAG,"recordAdditionTableDetails : dclogMap =" + dclogMap);
				setPceAdditional(dclogMap);
			}
		}
	}

	private void recordCloudErrors(Bundle bundle) {
		String event = getEvent(bundle);
		if (null != event) {
			if (event == "PCE_ERROR_TABLE_EVENT") {
				Serializable dclogMapSerializable = bundle
						.getSerializable("cause");
				if (null != dclogMapSerializable) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> dclogMap = (HashMap<String, String>) dclogMapSerializable;
					LoggerUtil.d(TAG,"recordCloudErrors: dclogMap =" + dclogMap);
					String error_code = dclogMap
							.get("error_code");
					String error_category = dclogMap
							.get("error_category");
					String error_message = dclogMap
							.get("error_message");
				}
			}
		}
	}

	/**
	 * Makes one setString call on the wrapper's NP values for each map entry. A null or empty map
	 * does nothing, and so does a null wrapper, apart from logging.
	 */
	public void setPceAdditional(HashMap<String, String> mConfinedValueToPush) {
		if (mConfinedValueToPush != null && !mConfinedValueToPush.isEmpty()) {
			Set<Map.Entry<String, String>> mSetKeyValues = mConfinedValueToPush
					.entrySet();
			for (Map.Entry<String, String> mHashKeyValues : mSetKeyValues) {
				String key = mHashKeyValues.getKey();
				String value = mHashKeyValues.getValue();
				// TextUtils.isEmpty covers both null and "", so {screen=""} is stored as
				// screen:NIL.
				if (TextUtils.isEmpty(value)) {
					value = "NIL";
				}
				LoggerUtil.d(TAG,"KEY_VALUES : " + "setPceAdditional: " + " " + key + ":" + value);
				if (null != mDataCollectionWrapper) {
					mDataCollectionWrapper
							.getPceDataCollection().getPceNpValues()
							.setString(key, value);
				}

			}
		}
	}

	/**
	 * cause_value is read before the event is checked and may be null; in that case visit or leave
	 * receives null. Events other than ENTER_PAGE and EXIT_PAGE are ignored.
	 */
	private void recordPageInteractions(Bundle bundle) {
		String event = getEvent(bundle);
		String cause_value = getValueofKey(bundle,
				"cause_value");
		if (null != event) {
			switch (event) {
				case "ENTER_PAGE":
					if (null != mDataCollectionWrapper) {
						mDataCollectionWrapper
								.getPceDataCollection().getPcePages()
								.visit(cause_value);
					}
					break;
				case "EXIT_PAGE":
					if (null != mDataCollectionWrapper) {
						mDataCollectionWrapper
								.getPceDataCollection().getPcePages()
								.leave(cause_value);
					}
					break;
			}

		}
	}

	/**
	 * Returns null when the bundle is null or has no event key. Bundle.getString also returns null
	 * when the stored value is not a String.
	 */
	private String getEvent(Bundle bundle) {
		String event = null;
		try {
			if (null != bundle) {
				if (bundle.containsKey("event")) {
					event = bundle.getString("event");
				}
			}
		} catch (Exception e) {
			LoggerUtil.d(TAG, "Exception in getEvent() : " + TAG, e);
		}
		return event;
	}

	/**
	 * Same lookup as getEvent but for the details key: a missing key or a non-String value gives
	 * null.
	 */
	private String getDetails(Bundle bundle) {
		String details = null;
		try {
			if (null != bundle) {
				if (bundle.containsKey("details")) {
					details = bundle.getString("details");
				}
			}
		} catch (Exception e) {
			LoggerUtil.d(TAG, "Exception in getDetails() : " + TAG, e);
		}
		return details;
	}

	/**
	 * General form of the lookup: getValueofKey(bundle, "cause_value") returns null when that key
	 * is absent rather than throwing.
	 */
	private String getValueofKey(Bundle bundle, String key) {
		String details = null;
		try {
			if (null != bundle) {
				if (bundle.containsKey(key)) {
					details = bundle.getString(key);
				}
			}
		} catch (Exception e) {
			LoggerUtil.d(TAG, "Exception in getValueofKey() : " + TAG, e);
		}
		return details;
	}

	/**
	 * Reads action_time_stamp through getValueofKey, so a missing timestamp yields null.
	 */
	private String getActionTime(Bundle bundle) {
		return getValueofKey(bundle,
				"action_time_stamp");
	}
}

/*
 * Loads and stores DataCollection and MergedCollection objects; storing a DataCollection may throw
 * JSONException.
 */
package com.minonia.p2p.containers.datacollector;

import org.json.JSONException;

public interface IStorage {
	DataCollection loadDataCollection();
	MergedCollection loadMergedCollection();

	int store(DataCollection dataCollection) throws JSONException;

	int store(MergedCollection mergedCollection);
}

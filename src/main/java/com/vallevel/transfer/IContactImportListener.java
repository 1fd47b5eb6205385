/*
 * Callbacks of one SIM import: start, progress for each entry with its name, failure, and a result
 * map.
 */
package com.vallevel.transfer;

import java.util.Map;

/**
 * Progress of importing the SIM card's contacts into the phone's contacts.
 */
public interface IContactImportListener {

    void start();

    void progress(int index, int totalCount, String name);

    void onFailed();

    void end(Map<String, Object> result);
}

/*
 * Session-style contact transfer: open() prepares it, extract() writes a vCard file, insert()
 * reads vCards back, importContacts() copies SIM entries and close() ends it. The counters and the
 * partially-transferred list report the last run, and setShuttingDown(true) stops a running
 * transfer.
 */
package com.vallevel.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the phone's contacts into a vCard file and writes contacts from a vCard stream back.
 */
public interface IContactVcard {

    void open() throws IOException;

    void close();

    /** Writes every contact to outputPath and returns a stream over that file. */
    InputStream extract(ITransferListener listener, String outputPath) throws IOException;

    /** Adds each vCard of the stream as a contact, skipping contacts already present by name. */
    void insert(InputStream vcards, ITransferListener listener) throws IOException;

    /** Copies the contacts of the SIM card (or of the given provider Uri) into the phone's contacts. */
    void importContacts(android.net.Uri source, IContactImportListener listener);

    int getExtractedCount();

    int getIgnoredCount();

    void setShuttingDown(boolean shuttingDown);

    List<IPIMPartiallyTransferredItem> getPartiallyTransferredContacts();
}

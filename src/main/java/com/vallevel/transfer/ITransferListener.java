/*
 * Callbacks of one vCard transfer: a start, one progress call per contact, and an end.
 */
package com.vallevel.transfer;

/**
 * Progress of a vCard export or import: index of the current contact, the total, and how many
 * were skipped (ignored on export, duplicates on import).
 */
public interface ITransferListener {

    void start();

    void progress(int index, int totalCount, int skipped);

    void end();
}

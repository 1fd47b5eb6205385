/*
 * Adds an injected ConnectivityState to the start-up base, so the target's content-fetching
 * screens can read the connection state.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;

import javax.inject.Inject;

/**
 * Base of the target's screens that fetch the source's content list.
 */
public abstract class MctContentRetrievingAbstractActivity extends MctAbstractStartupActivity {

    @Inject
    protected ConnectivityState mConnectivityState;
}

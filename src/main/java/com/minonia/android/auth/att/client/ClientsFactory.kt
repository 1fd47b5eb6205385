/*
 * Builds the Snap and HaloC clients, each wired to the given log; the open methods let a subclass
 * return other instances.
 */
package com.minonia.android.auth.att.client

import com.minonia.android.auth.att.client.haloc.HaloCClient
import com.minonia.android.auth.att.client.snap.SnapClient
import com.minonia.android.util.Log

internal open class ClientsFactory {

    open fun createSnapClient(log: Log): SnapClient {
        return SnapClient(log)
    }

    open fun createHaloCClient(log: Log): HaloCClient {
        return HaloCClient(log = log)
    }
}

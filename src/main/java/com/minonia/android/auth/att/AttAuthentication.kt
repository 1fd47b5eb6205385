/*
 * Coordinates a SNAP fetch and a HaloC login for one AttConfigurable, choosing the flow from the
 * bit flags in its authenticationType. Both clients are created lazily and register this object as
 * their observer, so their results come back through authenticationSuccess and
 * authenticationError. A SNAP failure falls back to HaloC when both flags were requested.
 * Otherwise the outcome is relayed to this object's own observers on the main context. The
 * configurable is held only weakly, and currentAuthFlow records which flow is running.
 */
package com.minonia.android.auth.att

import com.minonia.android.auth.att.client.ClientsFactory
import com.minonia.android.auth.att.client.Observable
import com.minonia.android.auth.att.client.haloc.HaloCClient
import com.minonia.android.auth.att.client.snap.SnapClient
import com.minonia.android.auth.att.config.AttConfigurable
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider
import com.minonia.android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * This is the class which coordinates SNAP/HaloC logic
 */
internal class AttAuthentication(
    private val log: Log,
    private val clientsFactory: ClientsFactory = ClientsFactory(),
    contextPool: CoroutineContextProvider = CoroutineContextProvider()
) : Observable(log, contextPool), AuthenticationObserver {

    /**
     * The first access builds the client through the factory and registers this object with it;
     * logout() alone is enough to create the HaloC client.
     */
    private val snapClient: SnapClient by lazy { initSnapClient() }
    private val haloCClient: HaloCClient by lazy { initHaloCClient() }

    /**
     * If the configurable has been garbage collected, fetchSnap and startHaloC skip the client
     * call without reporting anything.
     */
    private var lastAttConfigurableReference: WeakReference<AttConfigurable>? = null
    // -1: no flow running, 1: SNAP fetching flow, 2: HaloC login flow
    private var currentAuthFlow: Long = -1L

    private fun initSnapClient(): SnapClient {
        return clientsFactory.createSnapClient(log).apply { register(this@AttAuthentication) }
    }

    private fun initHaloCClient(): HaloCClient {
        return clientsFactory.createHaloCClient(log).apply { register(this@AttAuthentication) }
    }

    fun authenticate(attConfigurable: AttConfigurable) {
        log.d(LOG_TAG, "authenticate($attConfigurable)")
        lastAttConfigurableReference = WeakReference(attConfigurable)
        // The right operand of `or` can only be true when the left one is, so this branch runs
        // whenever the SNAP bit is set. For type 3 (SNAP or HALO), SNAP runs first and HaloC is
        // reached only through the error fallback.
        when {
            isSnap(attConfigurable.authenticationType) or
            (isSnap(attConfigurable.authenticationType) && isHaloC(attConfigurable.authenticationType)) -> {
                fetchSnap()
            }
            isHaloC(attConfigurable.authenticationType) -> {
                startHaloC()
            }
            else -> {
                // For example, type 0 or 4 ends here, after the reference on the previous
                // assignment has already been replaced.
                throw IllegalArgumentException("Not supported authentication type")
            }
        }
    }

    fun logout() {
        haloCClient.logout()
    }

    fun fetchSnap() {
        log.d(LOG_TAG, "fetchSnap()")
        currentAuthFlow = 1L
        lastAttConfigurableReference?.get()?.let {
            snapClient.fetchSnap(it)
        }
    }

    fun startHaloC() {
        log.d(LOG_TAG, "startHaloC()")
        // This stops a second HaloC login while one is running; only a success or error
        // notification resets the flow to -1.
        if (currentAuthFlow != 2L) {
            currentAuthFlow = 2L
            lastAttConfigurableReference?.get()?.let {
                haloCClient.startHaloC(it)
            }
        }
        else {
            log.d(LOG_TAG, "startHaloC() ignored")
        }
    }

    override fun authenticationSuccess(type: Long, token: String) {
        log.d(LOG_TAG, "notifyAuthenticationSuccess($type, token.isEmpty(): ${token.isEmpty()})")

        // The reset lets a later startHaloC call go ahead instead of being ignored.
        currentAuthFlow = -1L

        synchronized(observers) {
            observers.forEach {
                // Each observer is called in its own coroutine on contextPool.main, so delivery
                // happens after this method returns and not on the client's calling thread.
                GlobalScope.launch(contextPool.main) {
                    it.authenticationSuccess(
                        type = type,
                        token = token
                    )
                }
            }
        }
    }

    override fun authenticationError(type: Long, error: AuthenticationError) {
        log.e(LOG_TAG, "authenticationError($type, $error)")
        // Let's try fallback flow
        if (isSnap(type)
            && lastAttConfigurableReference?.get()?.let {
                isSnap(it.authenticationType) && isHaloC(it.authenticationType)
            } == true) {
            startHaloC()
        }
        else { // if fallback is not possible notify observers
            currentAuthFlow = -1
            synchronized(observers) {
                observers.forEach {
                    GlobalScope.launch(contextPool.main) {
                        it.authenticationError(
                            type = type,
                            error = error
                        )
                    }
                }
            }
        }
    }

    private fun isHaloC(authenticationType: Long): Boolean {
        // This is a bitmask test: for type 3, 3 and 2 equals 2, so it is true; for type 1, 1 and 2
        // equals 0, so it is false.
        return (authenticationType and AuthenticationType.HALO) == AuthenticationType.HALO
    }

    private fun isSnap(authenticationType: Long): Boolean {
        return (authenticationType and AuthenticationType.SNAP) == AuthenticationType.SNAP
    }

    companion object {
        private val LOG_TAG = AttAuthentication::class.java.simpleName
    }
}

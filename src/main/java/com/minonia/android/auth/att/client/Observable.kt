/*
 * Keeps a list of authentication observers and sends success or error results out to them. Every
 * access to the list, iteration included, holds the list's own lock, so register and unregister
 * cannot change it during a broadcast. Each observer is called in its own coroutine on the
 * provided io context, so the notify methods return without waiting and callbacks may run in any
 * order.
 */
package com.minonia.android.auth.att.client

import com.minonia.android.auth.att.AuthenticationError
import com.minonia.android.auth.att.AuthenticationObserver
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider
import com.minonia.android.util.Log

import java.util.Collections

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("PropertyName")
internal open class Observable(
        private val log: Log,
        protected val contextPool: CoroutineContextProvider = CoroutineContextProvider()) {

    /**
     * The synchronized wrapper does not guard forEach by itself, which is why the notify methods
     * also lock on the list.
     */
    val observers: MutableList<AuthenticationObserver> = Collections.synchronizedList(mutableListOf())

    internal fun notifyAuthenticationSuccess(type: Long, token: String) {
        log.d(LOG_TAG, "notifyAuthenticationSuccess($type, token.isEmpty(): ${token.isEmpty()})")
        synchronized(observers) {
            observers.forEach {
                // The lock covers only starting the coroutines, so a slow callback does not hold
                // the lock or delay the other observers.
                GlobalScope.launch(contextPool.io) {
                    it.authenticationSuccess(type, token)
                }
            }
        }
    }

    internal fun notifyAuthenticationError(type: Long, error: AuthenticationError) {
        log.e(LOG_TAG, "notifyAuthenticationError($type, $error)")
        synchronized(observers) {
            observers.forEach {
                GlobalScope.launch(contextPool.io) {
                    it.authenticationError(type, error)
                }
            }
        }
    }

    fun register(observer: AuthenticationObserver) {
        log.d(LOG_TAG, "register($observer)")
        synchronized(observers) {
            observers.add(observer)
        }
    }

    fun unregister(observer: AuthenticationObserver) {
        log.d(LOG_TAG, "unregister($observer)")
        synchronized(observers) {
            if (observers.contains(observer)) {
                observers.remove(observer)
            }
        }
    }

    companion object {
        protected val LOG_TAG = Observable::class.java.simpleName
    }
}

/*
 * Supplies the main and IO coroutine contexts through open members, so a subclass can replace
 * them.
 */
package com.minonia.android.auth.att.coroutines

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

open class CoroutineContextProvider {
    open val main: CoroutineContext = Dispatchers.Main
    open val io: CoroutineContext = Dispatchers.IO
}

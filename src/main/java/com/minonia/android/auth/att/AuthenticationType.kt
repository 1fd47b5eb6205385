/*
 * Bit flags for the authentication flows. They can be combined with `or`, and AttAuthentication
 * tests each bit with `and`.
 */
package com.minonia.android.auth.att

import androidx.annotation.LongDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
@LongDef(
    value = [
        AuthenticationType.SNAP,
        AuthenticationType.HALO
    ]
)
annotation class AuthenticationType {
    companion object {
        /**
         * The flags use separate bits, so SNAP or HALO gives 3, which requests SNAP with a HaloC
         * fallback.
         */
        const val SNAP = 0x00000001L
        const val HALO = 0x00000002L
    }
}

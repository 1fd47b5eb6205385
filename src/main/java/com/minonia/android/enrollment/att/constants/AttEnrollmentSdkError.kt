/*
 * Declares a source-retention annotation for types and parameters that marks Long values as SDK
 * error codes, with the codes kept as Long constants in its companion, numbered one after another
 * from 1001 to 1019. Because of SOURCE retention the annotation does not exist at runtime and only
 * documents intent.
 */
package com.minonia.android.enrollment.att.constants

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class AttEnrollmentSdkError {
    companion object {
        const val PAI_ACCESS_TOKEN_IS_NOT_VALID = 1001L
        const val PAI_ACCESS_TOKEN_UNABLE_TO_PARSE = 1002L
        const val PAI_ACCESS_TOKEN_IS_EMPTY = 1003L
        const val PAI_ACCESS_TOKEN_ERROR_BODY_IS_EMPTY = 1004L
        const val PAI_ACCESS_TOKEN_ERROR_WRONG_HTTP_ERROR = 1005L
        const val PAI_ACCOUNT_IS_EMPTY = 1006L
        const val PAI_ACCOUNT_IS_EMPTY_AFTER_POOLING = 1007L
        const val PAI_ACCOUNT_MSISDN_IS_EMPTY = 1008L
        const val PAI_ACCOUNT_WRONG_PROVISIONING_FLAG = 1009L
        const val PAI_ERROR_IS_EMPTY = 1010L
        const val AUTHENTICATION_HEADER_IS_EMPTY = 1011L
        const val NO_NETWORK_AVAILABLE = 1012L
        const val CERTIFICATE_ERROR = 1013L
        const val UNKNOWN_ERROR = 1014L
        const val EMPTY_BODY = 1015L
        const val UNSUCCESSFUL_STATE = 1016L
        const val NEEDS_PROVISIONING = 1017L
        const val TOO_MANY_ATTEMPTS_ERROR = 1018L
        const val RETRIEVE_PLANS_ERROR = 1019L
    }
}

/*
 * Builds the common header map for requests from an AttEnrollmentConfiguration. Each optional
 * value becomes a header only when it is non-empty, while Accept is always set to JSON.
 */
package com.minonia.android.enrollment.att.network

import com.minonia.android.enrollment.att.AttEnrollmentConfiguration

class RequestHeaderBuilder {
    companion object {
        private const val HEADER_CLIENT_PLATFORM = "X-Client-Platform"
        private const val HEADER_CLIENT_IDENTIFIER = "X-Client-Identifier"
        private const val HEADER_USER_AGENT = "User-Agent"
        private const val FEATURE_CODE_HEADER = "Feature-Code"
        private const val HEADER_SCOPE_SERVICE = "x-scope-service"
        private const val HEADER_ACCEPT = "Accept"
        private const val HEADER_SOURCE_IDENTIFIER = "order-source"
        private const val HEADER_APPLICATION_IDENTIFIER = "x-application-identifier"
        /**
         * These three constants are public and createAtpRequestHeaders does not set them. The map
         * it returns is mutable, so content headers can be added to it afterwards.
         */
        const val HEADER_CONTENT_TYPE = "Content-Type"
        const val HEADER_CONTENT_TYPE_SNAP = "application/vnd+minonia.snap+json"
        const val APPLICATION_JSON = "application/json"

        /**
         * Returns a fresh HashMap on each call, so header order is not preserved. Example:
         * clientPlatform "android" with every other value empty yields only X-Client-Platform and
         * Accept.
         */
        internal fun createAtpRequestHeaders(configuration: AttEnrollmentConfiguration): MutableMap<String, String> {
            val headers = hashMapOf<String, String>()
            if (configuration.clientPlatform.isNotEmpty()) {
                headers[HEADER_CLIENT_PLATFORM] = configuration.clientPlatform
            }
            if (configuration.clientIdentifier.isNotEmpty()) {
                headers[HEADER_CLIENT_IDENTIFIER] = configuration.clientIdentifier
            }
            if (configuration.userAgent.isNotEmpty()) {
                headers[HEADER_USER_AGENT] = configuration.userAgent
            }
            if (configuration.featureCode.isNotEmpty()) {
                headers[FEATURE_CODE_HEADER] = configuration.featureCode
            }
            if (configuration.scopeService.isNotEmpty()) {
                headers[HEADER_SCOPE_SERVICE] = configuration.scopeService
            }
            if (configuration.applicationIdentifier.isNotEmpty()) {
                headers[HEADER_APPLICATION_IDENTIFIER] = configuration.applicationIdentifier
            }
            // Set unconditionally, unlike the headers around it, so every map carries Accept:
            // application/json.
            headers[HEADER_ACCEPT] = APPLICATION_JSON
            if (configuration.sourceIdentifier.isNotEmpty()) {
                headers[HEADER_SOURCE_IDENTIFIER] =  configuration.sourceIdentifier
            }
            return headers
        }
    }
}

package com.syrator.core.models

/**
 * The codes the server puts in a response. A class with one instance per code rather than an
 * enum, so that `when` statements may name only the codes they handle.
 */
class ResponseCode private constructor(val code: Int) {

    companion object {
        @JvmField val SUCCESS = ResponseCode(0)
        @JvmField val FAILURE = ResponseCode(1)
        @JvmField val DEVICE_BLACKLISTED = ResponseCode(2)
        @JvmField val AUTHENTICATION_REQUIRED = ResponseCode(3)
        @JvmField val CONFIGURATION_UPDATED = ResponseCode(4)
        @JvmField val VERSION_DEPRECATED = ResponseCode(5)
        @JvmField val VERSION_NOT_SUPPORTED = ResponseCode(6)
        @JvmField val VERSION_FORCE_UPGRADE = ResponseCode(7)

        private val all = listOf(SUCCESS, FAILURE, DEVICE_BLACKLISTED, AUTHENTICATION_REQUIRED,
                CONFIGURATION_UPDATED, VERSION_DEPRECATED, VERSION_NOT_SUPPORTED, VERSION_FORCE_UPGRADE)

        /**
         * Returns the response code with that value, or null for an unknown value.
         */
        fun from(code: Int): ResponseCode? = all.firstOrNull { it.code == code }
    }
}

package com.syrator.core.models

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.syrator.core.ConfigUpdateDispatcher
import com.syrator.core.R
import com.syrator.core.blacklist.DeviceBlacklistHandler

/**
 * This class defines a message for a response, containing the response codes
 * and the data provided
 */
class ResponseDTO<Type> : MessageDTO<Type> {

    /**
     * Links this response with the request id
     */
    var requestId: String? = null

    /**
     * List of response codes for this response
     */
    val responseCodes: MutableList<Int>?

    constructor(body: Type?, systemCodes: MutableList<Int>?) : super(body) {
        responseCodes = systemCodes
    }

    /**
     * A null code leaves the list empty, so containsCode returns false for everything.
     */
    constructor(code: Int?) {
        responseCodes = ArrayList()
        if (code != null)
            responseCodes.add(code)
    }

    /**
     * Leaves responseCodes null, which containsCode treats as no codes.
     */
    constructor() : this(null, null)

    constructor(body: Type?) : this(body, null)

    fun isSuccess(): Boolean = containsCode(ResponseCode.SUCCESS)

    /**
     * Checks run in order: blacklist first, then authentication, each broadcasting its action and
     * returning true. Configuration codes are only handled when no fatal condition is found.
     */
    fun hasFatalError(context: Context): Boolean {
        if (isBlacklisted()) {
            DeviceBlacklistHandler.onDeviceBlacklisted(context)

            val action = context.getString(R.string.action_blacklisted)
            broadcastAction(context, action)

            return true
        }

        if (isAuthenticationRequired()) {
            val action = context.getString(R.string.action_needs_authentication)
            broadcastAction(context, action)

            return true
        }

        // A missing body is fatal even if SUCCESS is among the codes.
        if (body == null || responseCodes != null && responseCodes.contains(ResponseCode.FAILURE.code)) {
            return true
        }

        handleBackgroundCodes(context)

        return false
    }

    fun isBlacklisted(): Boolean = containsCode(ResponseCode.DEVICE_BLACKLISTED)

    fun isAuthenticationRequired(): Boolean = containsCode(ResponseCode.AUTHENTICATION_REQUIRED)

    /**
     * Determines if the response code is contained in the codes for the current response
     *
     * @param responseCode value for the response code
     * @return True if the response code is contained, false otherwise
     */
    fun containsCode(responseCode: ResponseCode): Boolean =
            responseCodes != null && responseCodes.contains(responseCode.code)

    private fun broadcastAction(context: Context, action: String) {
        val intent = Intent(action)
        val componentName = ComponentName(context.packageName,
                context.getString(R.string.deactivate_location_receiver))
        // The same intent goes to the job service named by the string resource and to local
        // receivers. The job id must stay constant for that component across enqueue calls.
        JobIntentService.enqueueWork(context,
                componentName,
                123,
                intent)

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Handles the response codes that are initiated by server, according
     * to the code provided from the server. For now CONFIGURATION_UPDATED is the only
     * code that is handled.
     *
     * @param context Current context
     */
    private fun handleBackgroundCodes(context: Context) {
        if (responseCodes != null) {
            // A repeated CONFIGURATION_UPDATED code dispatches the update once per occurrence.
            for (code in responseCodes) {
                when (ResponseCode.from(code)) {
                    ResponseCode.CONFIGURATION_UPDATED -> ConfigUpdateDispatcher.dispatchConfigurationUpdate(context)
                    else -> {
                    }
                }
            }
        }
    }

    fun needsForceUpgrade(): Boolean {
        if (responseCodes != null) {
            for (code in responseCodes) {
                // Any one of the three version codes forces an upgrade, whatever else is present.
                when (ResponseCode.from(code)) {
                    ResponseCode.VERSION_DEPRECATED,
                    ResponseCode.VERSION_NOT_SUPPORTED,
                    ResponseCode.VERSION_FORCE_UPGRADE -> return true
                }
            }
        }
        return false
    }

}

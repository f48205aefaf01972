package com.syrator.core

import android.content.Context
import com.syrator.core.models.AppConfiguration
import com.syrator.core.models.RequestDTO
import com.syrator.core.network.RequestExecutor
import com.syrator.core.requests.UpdateConfigurationRequest
import com.syrator.core.settings.CoreSettingsAccessor

/**
 * Fetches the app configuration from the server and saves its items in the preference store.
 */
object ConfigUpdateDispatcher {

    /**
     * Runs the request on the calling thread, so it must not be called from the main thread.
     * The update is marked pending until a configuration has been saved, so a failed fetch is
     * tried again on the next heartbeat.
     */
    fun dispatchConfigurationUpdate(context: Context) {
        CoreSettingsAccessor.setConfigUpdatePending(context, true)
        val request = UpdateConfigurationRequest()
        val requestDTO = RequestDTO<UpdateConfigurationRequest>()
        requestDTO.body = request
        val response = RequestExecutor().execute(context, request, requestDTO, AppConfiguration::class.java)
        if (response != null && response.isSuccess() && response.body != null) {
            request.setAppConfiguration(context, response.body)
            CoreSettingsAccessor.setConfigUpdatePending(context, false)
        }
    }
}

package com.syrator.core.requests

import android.content.Context

import com.syrator.core.R
import com.syrator.core.network.RequestExecutor
import com.syrator.core.models.BaseRequest
import com.syrator.core.models.BooleanResult
import com.syrator.core.models.RequestDTO
import com.syrator.core.models.ResponseDTO

/**
 * A request to the heartbeat service.
 */
internal class HeartbeatRequest : BaseRequest(R.string.heartbeat_service) {
    val appVersion: String

    /**
     * Every instance reports the fixed value "v1", whatever build is running.
     */
    init {
        this.appVersion = "v1"
    }

    companion object {

        /**
         * Builds a heartbeat request and executes it.
         *
         * @param context The context used to execute the request.
         *
         * @return The response packet from the server, or null.
         */
        fun buildAndExecute(context: Context): ResponseDTO<BooleanResult>? {
            val heartbeatRequest = HeartbeatRequest()
            val requestDTO = RequestDTO<HeartbeatRequest>()
            // The same object is both the request that is executed and the body of the DTO sent
            // with it.
            requestDTO.body = heartbeatRequest
            return RequestExecutor().execute(context, heartbeatRequest, requestDTO, BooleanResult::class.java)
        }
    }
}

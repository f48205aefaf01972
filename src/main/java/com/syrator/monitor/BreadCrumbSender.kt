package com.syrator.monitor

import android.content.Context
import com.syrator.core.models.BooleanResult
import com.syrator.core.models.RequestDTO
import com.syrator.core.network.RequestExecutor
import com.syrator.monitor.data.BreadCrumbRequest

/**
 * Sends breadcrumbs to the panel server.
 */
object BreadCrumbSender {

    /**
     * Sends the crumb, which is both the request and the body of the DTO. The reply is checked
     * for fatal errors so a blacklisted or signed-out device is handled.
     */
    fun send(context: Context, crumb: BreadCrumbRequest) {
        val requestDTO = RequestDTO<BreadCrumbRequest>()
        requestDTO.body = crumb
        val response = RequestExecutor().execute(context, crumb, requestDTO, BooleanResult::class.java)
        response?.hasFatalError(context)
    }
}

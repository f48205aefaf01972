package com.syrator.monitor.location.tasks

import android.app.job.JobParameters
import android.app.job.JobService
import com.syrator.core.models.RequestDTO
import com.syrator.core.network.RequestExecutor
import com.syrator.monitor.data.ProximityFence
import com.syrator.monitor.data.database.MonitorDatabase
import com.syrator.monitor.requests.GeofenceRequest

/**
 * Fetches the geofences around the stored location and replaces the stored fences with them,
 * then finishes the job.
 */
class GeofenceFetchTask(private val jobService: JobService, private val params: JobParameters) {

    /**
     * Runs on a background thread. Without a valid stored location no request is made; a reply
     * with a fatal error leaves the stored fences as they are.
     */
    fun execute() {
        Thread {
            val context = jobService.applicationContext
            val request = GeofenceRequest(context)
            if (!request.hasInvalidLocation) {
                val requestDTO = RequestDTO<GeofenceRequest>()
                requestDTO.body = request
                val response = RequestExecutor().execute(context, request, requestDTO, Array<ProximityFence>::class.java)
                if (response != null && !response.hasFatalError(context)) {
                    val oldFences = MonitorDatabase.getProximityFences(context)
                    if (oldFences != null) {
                        MonitorDatabase.removeProximityFences(context, oldFences)
                    }
                    MonitorDatabase.addProximityFences(context, response.body!!.toList())
                }
            }
            jobService.jobFinished(params, false)
        }.start()
    }
}

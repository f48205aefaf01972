/*
 * Runs a persisted periodic job, every 30 minutes on any network, that fetches geofences through
 * GeofenceFetchTask, and lets callers schedule or cancel it. Without canReschedule, scheduling is
 * skipped whenever ServiceChecker reports this job ID as running. With canReschedule, any existing
 * job is cancelled first and a new one is always scheduled.
 */
package com.syrator.monitor.requests

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.syrator.core.services.ServiceChecker
import com.syrator.monitor.location.tasks.GeofenceFetchTask

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class GetGeoFenceJobService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        GeofenceFetchTask(this, params).execute()
        // The fetch runs in the task after this method returns, so returning true keeps the job
        // active until jobFinished is called for these params.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Return true in order to reschedule the job
        return true
    }

    companion object {
        private const val JOB_ID = 0xF001
        /**
         * 1000 * 60 * 30 = 1,800,000 ms.
         */
        private const val GET_FENCE_INTERVAL = 1000L * 60 * 30

        fun scheduleGetGeoFenceJobService(context: Context, canReschedule: Boolean = false) {
            if (canReschedule) cancelGetGeoFenceJobService(context)
            // Cancelling first and then scheduling lets a caller replace the job even while it is
            // reported as running.
            if (canReschedule || !ServiceChecker.isRunning(context, JOB_ID)) {
                val builder = buildJob(context)
                builder.setPeriodic(GET_FENCE_INTERVAL)
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler.schedule(builder.build())
            }
        }

        fun cancelGetGeoFenceJobService(context: Context) {
            if (ServiceChecker.isRunning(context, JOB_ID)) {
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler.cancel(JOB_ID)
            }
        }

        private fun buildJob(context: Context): JobInfo.Builder {
            val componentName = ComponentName(context, GetGeoFenceJobService::class.java)
            val builder = JobInfo.Builder(JOB_ID, componentName)
            // A persisted job is kept by JobScheduler across device reboots.
            builder.setPersisted(true)
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            return builder
        }
    }
}

package com.syrator.core.services

import android.app.job.JobScheduler
import android.content.Context

/**
 * Looks up jobs held by the JobScheduler
 */
object ServiceChecker {

    /**
     * True when the JobScheduler holds a pending job of this app with that id.
     */
    fun isRunning(context: Context, jobId: Int): Boolean {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        return jobScheduler.allPendingJobs.any { it.id == jobId }
    }
}

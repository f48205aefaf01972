/*
 * Checks the service named by the deactivate_location_receiver string. It must be a job service,
 * and both the blacklisted and the needs-authentication action must make it stop location
 * monitoring. For each action the loop sets monitoring up again: location updates requested, the
 * geofence job scheduled, a location stored. It then sends an unrelated intent, which must leave
 * all of that in place. Finally it sends the action, which must cancel the job, empty the
 * locations table and remove the updates PendingIntent.
 */
package com.syrator.monitor

import android.app.PendingIntent
import android.app.Service
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Intent
import androidx.core.app.JobIntentService
import com.syrator.monitor.data.Location
import com.syrator.monitor.data.database.MonitorDatabase
import com.syrator.monitor.requests.GetGeoFenceJobService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeactivateLocationServiceTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun namedComponentStopsMonitoringOnItsActions() {
        val name = ComponentName(context, context.getString(R.string.deactivate_location_receiver))
        // On API 26 and later, JobIntentService work runs through JobScheduler, which needs the
        // service to require BIND_JOB_SERVICE.
        assertEquals("android.permission.BIND_JOB_SERVICE", context.packageManager.getServiceInfo(name, 0).permission)
        val service = Robolectric.buildService(Class.forName(name.className) as Class<Service>).create().get()
        val work = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
        work.isAccessible = true
        val jobs = context.getSystemService(JobScheduler::class.java)
        for (action in listOf(R.string.action_blacklisted, R.string.action_needs_authentication)) {
            LocationUpdateReceiver.requestLocationUpdates(context)
            GetGeoFenceJobService.scheduleGetGeoFenceJobService(context)
            MonitorDatabase.insertLocation(context, Location())
            // The unrelated "other" action must change nothing: one job stays pending and the
            // updates PendingIntent still exists.
            work.invoke(service, Intent("other"))
            assertEquals(1, jobs.allPendingJobs.size)
            assertNotNull(updatesIntent())
            work.invoke(service, Intent(context.getString(action)))
            // Adding pending jobs to stored locations checks in one assertion that both are now
            // zero.
            assertEquals(0, jobs.allPendingJobs.size + MonitorDatabase.getLocations(context).size)
            assertNull(updatesIntent())
        }
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists. A null
     * result therefore means the updates intent was cancelled.
     */
    private fun updatesIntent() = PendingIntent.getBroadcast(context, 0,
            Intent(context, LocationUpdateReceiver::class.java), PendingIntent.FLAG_NO_CREATE)
}

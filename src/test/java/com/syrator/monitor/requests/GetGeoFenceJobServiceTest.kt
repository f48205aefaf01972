/*
 * Checks that opening DashboardActivity schedules the fence job and, once location permission is
 * granted, requests location updates. A fix from those updates is filtered, stored and posted,
 * after which GetGeoFenceJobService replaces the stored fences with the server's. Before each test
 * the server is started, a member signed in, and the fence table reset to one fence with id 1.
 * runJob's result therefore shows whether the job changed the table.
 */
package com.syrator.monitor.requests

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.location.Location
import android.os.Looper
import com.elrevex.mobile.DashboardActivity
import com.elrevex.stubs.PanelServer
import com.google.android.gms.location.LocationResult
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.monitor.LocationUpdateReceiver
import com.syrator.monitor.R
import com.syrator.monitor.data.ProximityFence
import com.syrator.monitor.data.database.MonitorDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GetGeoFenceJobServiceTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = PanelServer.fromDataFile()

    @Before
    fun signInWithOneFence() {
        server.start()
        server.signInMember(context)
        // Removing whatever fences are stored first leaves the table holding exactly fence 1.
        MonitorDatabase.removeProximityFences(context, MonitorDatabase.getProximityFences(context)!!)
        MonitorDatabase.addProximityFences(context, listOf(ProximityFence().apply { id = 1 }))
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the job as JobScheduler would; returns the fence ids once it has finished. */
    private fun runJob(): List<Long> {
        val service = Robolectric.buildService(GetGeoFenceJobService::class.java).create().get()
        // JobParameters has no public constructor, so the one with the most parameters is called
        // by reflection with 0 for ints, false for booleans and null for everything else.
        val init = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }
        val args = init.parameterTypes.map { if (it == Int::class.java) 0 else if (it == Boolean::class.java) false else null }
        // onStartJob returning true means the work goes on in the background. The loop below
        // therefore polls every 20 ms, for at most 10 seconds, until the shadow records that the
        // job finished.
        assertTrue(service.onStartJob(init.newInstance(*args.toTypedArray()) as JobParameters))
        val deadline = System.currentTimeMillis() + 10_000
        while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(shadowOf(service).isJobFinished)
        // Sorted so the comparison does not depend on the order in which the database returns
        // fences.
        return MonitorDatabase.getProximityFences(context)!!.map { it.id }.sorted()
    }

    /** The launcher asks for the location permission, then for updates, whose fix sets where fences are fetched. */
    @Test
    fun launcherSchedulesJobStoringFencesNearTheFixTheProviderSent() {
        val launcher = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // single fails unless the launcher scheduled exactly one job; 30 * 60 * 1000 is a
        // 30-minute interval.
        val job = context.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(GetGeoFenceJobService::class.java.name, job.service.className)
        assertTrue(job.isPersisted && job.intervalMillis == 30 * 60 * 1000L)
        // FLAG_NO_CREATE returns null unless the update PendingIntent already exists, so this
        // shows whether updates have been requested.
        val updates = { PendingIntent.getBroadcast(context, 0, Intent(context, LocationUpdateReceiver::class.java), PendingIntent.FLAG_NO_CREATE) }
        // Without the permission, no updates are requested yet.
        assertNull(updates())
        val asked = shadowOf(launcher).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        shadowOf(context).grantPermissions(ACCESS_FINE_LOCATION)
        // 0 is PackageManager.PERMISSION_GRANTED.
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))

        val fix = Location("fused").apply { latitude = 37.77; longitude = -122.42; accuracy = 10f; time = System.currentTimeMillis() }
        // Sending the registered PendingIntent with a LocationResult extra reaches the receiver
        // the same way the provider would.
        updates()!!.send(context, 0, Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(fix))))
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildIntentService(FilteredLocationUpdateService::class.java, shadowOf(context).nextStartedService).create().handleIntent()
        assertEquals(context.getString(R.string.location_updated_action), shadowOf(context).broadcastIntents.last().action)
        assertEquals(37.77, CoreSettingsAccessor.getLastLocation(context)!!.latitude, 0.0)
        assertEquals("-122.42", server.breadcrumbs.single()["longitude"].asString)
        // With the fix stored, the job replaces fence 1 with the server's fences 9001 and 9002.
        assertEquals(listOf(9001L, 9002L), runJob())
    }

    @Test
    fun withoutLocationFencesStay() = assertEquals(listOf(1L), runJob())
}

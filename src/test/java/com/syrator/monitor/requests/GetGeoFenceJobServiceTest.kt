package com.syrator.monitor.requests

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.location.Location
import com.elrevex.mobile.DashboardActivity
import com.elrevex.stubs.PanelServer
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.monitor.data.ProximityFence
import com.syrator.monitor.data.database.MonitorDatabase
import org.junit.After
import org.junit.Assert.assertEquals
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
        MonitorDatabase.removeProximityFences(context, MonitorDatabase.getProximityFences(context)!!)
        MonitorDatabase.addProximityFences(context, listOf(ProximityFence().apply { id = 1 }))
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the job as JobScheduler would; returns the fence ids once it has finished. */
    private fun runJob(): List<Long> {
        val service = Robolectric.buildService(GetGeoFenceJobService::class.java).create().get()
        val init = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }
        val args = init.parameterTypes.map { if (it == Int::class.java) 0 else if (it == Boolean::class.java) false else null }
        assertTrue(service.onStartJob(init.newInstance(*args.toTypedArray()) as JobParameters))
        val deadline = System.currentTimeMillis() + 10_000
        while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(shadowOf(service).isJobFinished)
        return MonitorDatabase.getProximityFences(context)!!.map { it.id }.sorted()
    }

    @Test
    fun launcherSchedulesJobStoringFencesNearby() {
        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val job = context.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(GetGeoFenceJobService::class.java.name, job.service.className)
        assertTrue(job.isPersisted && job.intervalMillis == 30 * 60 * 1000L)
        CoreSettingsAccessor.setLastLocation(context, Location("").apply { latitude = 37.77; longitude = -122.42 })
        assertEquals(listOf(9001L, 9002L), runJob())
    }

    @Test
    fun withoutLocationFencesStay() = assertEquals(listOf(1L), runJob())
}

/*
 * Drives fused-location fixes through LocationUpdateReceiver and FilteredLocationUpdateService
 * against a local PanelServer. It then checks what was stored, written to preferences and posted
 * to the server. Each test starts the server and signs a member in first, and stops the server
 * afterwards. For each fix, deliver runs the receiver, then the service, then the check of the
 * result broadcast, in that order.
 */
package com.syrator.monitor.requests

import android.content.Intent
import android.location.Location
import android.os.Looper
import com.elrevex.stubs.PanelServer
import com.google.android.gms.location.LocationResult
import com.syrator.core.preferences.PreferenceStore
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.monitor.LocationUpdateReceiver
import com.syrator.monitor.R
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
class FilteredLocationUpdateServiceTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = PanelServer.fromDataFile()

    @Before
    fun signIn() {
        server.start()
        server.signInMember(context)
    }

    @After
    fun stopServer() = server.stop()

    /** Sends a fix to the receiver as the fused location provider does; each fix is broadcast. */
    private fun deliver(accuracy: Float, time: Long) {
        val fix = Location("fused").apply { latitude = 37.77; longitude = -122.42; this.accuracy = accuracy; this.time = time }
        context.sendBroadcast(Intent(context, LocationUpdateReceiver::class.java)
            .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(fix))))
        // Idling the main looper lets the receiver run and start the service. Robolectric only
        // records started services, so the next line builds that service from its start intent and
        // handles the intent itself.
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildIntentService(FilteredLocationUpdateService::class.java, shadowOf(context).nextStartedService).create().handleIntent()
        val sent = shadowOf(context).broadcastIntents.last()
        assertEquals(context.getString(R.string.location_updated_action), sent.action)
        // The extra must carry the time of the fix just delivered, not the time of the stored one.
        assertEquals(time, sent.getParcelableExtra<Location>(context.getString(R.string.location_updated_extra))!!.time)
    }

    @Test
    fun keptFixIsStoredAndSentRejectedOneIsNot() {
        val now = System.currentTimeMillis()
        // Thirteen hours old, but as the first fix it is kept all the same.
        val stale = now - 13 * 60 * 60 * 1000L
        deliver(12.345f, stale)
        // Newer but with accuracy 500, this fix is not stored: the stored time stays the stale one
        // and the server gets just one breadcrumb.
        deliver(500f, now)
        val stored = CoreSettingsAccessor.getLastLocation(context)!!
        assertEquals(stale, stored.time)
        assertEquals(-122.42, stored.longitude, 0.0)
        // LAST_UPDATE_TIME is kept as a string of milliseconds and is written no earlier than now.
        assertTrue(PreferenceStore.get(context, "LAST_UPDATE_TIME", "").toLong() >= now)
        val crumb = server.breadcrumbs.single()
        assertEquals("37.77", crumb["latitude"].asString)
        // The server receives accuracy as a whole number: 1234 for the 12.345 fix.
        assertEquals(1234, crumb["accuracy"].asInt)
    }
}

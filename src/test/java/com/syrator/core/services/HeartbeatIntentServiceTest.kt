/*
 * Checks when HeartbeatIntentService sets its next run, reading trigger times from the shadow
 * AlarmManager. beat() runs the service for one start command, waits for an alarm and returns how
 * many milliseconds ahead it was set; the tests allow 5 s either way. The first test lets a
 * dashboard launch start the heartbeat, then fires that alarm. The second drives the service
 * directly against an unreachable URL and against PanelServer serving changed intervals.
 */
package com.syrator.core.services

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import com.elrevex.mobile.DashboardActivity
import com.elrevex.stubs.PanelServer
import com.syrator.core.preferences.PreferenceStore
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.ui.dialogs.FeedbackDialogFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HeartbeatIntentServiceTest {

    private val context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val server = PanelServer.fromDataFile().start()
    private val heartbeat = HeartbeatIntentService::class.java

    @After
    fun stop() = server.stop()

    /**
     * The alarm may be set after startCommand returns, so the loop waits up to 500 × 20 ms.
     * nextScheduledAlarm removes the alarm it returns, so the next call to beat starts from an
     * empty schedule.
     */
    private fun beat(intent: Intent = Intent(context, heartbeat)): Double {
        val started = System.currentTimeMillis()
        Robolectric.buildService(heartbeat, intent).create().startCommand(0, 1)
        repeat(500) { if (alarms.peekNextScheduledAlarm() == null) Thread.sleep(20) }
        return (alarms.nextScheduledAlarm!!.triggerAtTime - started).toDouble()
    }

    @Test
    fun launcherFirstStartSavesConfigurationAndStartsHeartbeat() {
        server.signInMember(context)
        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        // While waiting, the main looper is idled as well, so that work the activity posted there
        // can run.
        repeat(500) { if (alarms.peekNextScheduledAlarm() == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals("7200 Filtered", CoreSettingsAccessor.getHeartbeatInterval(context) + " " +
                FeedbackDialogFragment.getFeedbackConfigComplete(context))
        assertFalse(CoreSettingsAccessor.shouldDispatchConfigUpdate(context))
        // The threshold is changed on the server before the alarm fires. The heartbeat run then
        // reads 20 from it, as the assertion below checks.
        server.updateConfiguration("ACCURACY_THRESHOLD", "20")
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        val fired = shadowOf(context).nextStartedService
        assertEquals(heartbeat.name, fired.component!!.className)
        // A stored interval of 7200 s is 7,200,000 ms ahead.
        assertEquals(7_200_000.0, beat(fired), 5_000.0)
        assertEquals(20f, CoreSettingsAccessor.getAccuracyThreshold(context))
        // After the heartbeat has run, this call schedules no further alarm.
        HeartbeatIntentService.startHeartbeatIntentServiceIfNotStarted(context)
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun anHourOrLessGivesHalfAnHourUnsetOrUnreadableADay() {
        // Before any preferences are written here, the call schedules nothing.
        HeartbeatIntentService.startHeartbeatIntentServiceIfNotStarted(context)
        assertNull(alarms.peekNextScheduledAlarm())

        // When the configuration cannot be fetched, the next run is a day out, 86,400,000 ms, and
        // a configuration update stays pending.
        PreferenceStore.put(context, "beta_server_url", "http://127.0.0.1:1/")
        assertEquals(86_400_000.0, beat(), 5_000.0)
        assertTrue(CoreSettingsAccessor.shouldDispatchConfigUpdate(context))

        PreferenceStore.put(context, "beta_server_url", "http://127.0.0.1:8765/")
        server.updateConfiguration("HEARTBEAT_INTERVAL", "3600")
        // An interval of 3600 s, one hour, gives half an hour, 1,800,000 ms. A value of "2h" is
        // not read as a number and falls back to a day.
        assertEquals(1_800_000.0, beat(), 5_000.0)
        server.updateConfiguration("HEARTBEAT_INTERVAL", "2h")
        assertEquals(86_400_000.0, beat(), 5_000.0)
    }
}

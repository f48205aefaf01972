/*
 * Runs a periodic heartbeat through an alarm chain that reschedules itself. The companion starts
 * the chain once by setting an alarm that fires immediately. Each time an alarm starts the
 * service, onHandleIntent sends a heartbeat request, may dispatch a configuration update, and then
 * sets the next alarm from the stored interval. Both alarms use request code 0 and the same
 * intent, so the companion's pending-intent lookup finds a chain that is already running.
 */
package com.syrator.core.services

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.syrator.core.ConfigUpdateDispatcher
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.core.models.BooleanResult
import com.syrator.core.models.ResponseDTO
import com.syrator.core.requests.HeartbeatRequest

class HeartbeatIntentService : IntentService("HeartbeatService") {

    init {
        // With redelivery on, an intent whose handling is cut off by process death is delivered
        // again, so neither the heartbeat nor the rescheduling is lost.
        setIntentRedelivery(true)
    }

    companion object {
        // Schedules the first heartbeat unless an alarm for it is already pending
        fun startHeartbeatIntentServiceIfNotStarted(context: Context) {
            if (CoreSettingsAccessor.getHeartbeatInterval(context).isNotEmpty()) {
                val intent = Intent(context, HeartbeatIntentService::class.java)
                // FLAG_NO_CREATE returns null when no matching pending intent exists, which serves
                // as the "not yet scheduled" test.
                val service = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE)
                if (service == null) {
                    val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    alarm.set(AlarmManager.RTC, System.currentTimeMillis(), pi)
                }
            }
        }
    }

    // Stored interval is in seconds; intervals of an hour or less fall back to 30 minutes
    private val repeatInterval: Long
        get() {
            val time = CoreSettingsAccessor.getHeartbeatInterval(this)
            if (TextUtils.isEmpty(time)) {
                return (24 * 60 * 60 * 1000).toLong()
            }
            // This default is kept if parsing throws; for example "abc" gives 86,400,000 ms,
            // "7200" gives 7,200,000 ms, and "600" gives 1,800,000 ms.
            var repeat = (24 * 60 * 60 * 1000).toLong()
            try {
                repeat = time.toInt() * 1000L
                if (repeat <= 60 * 60 * 1000) {
                    return 30 * 60 * 1000
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            return repeat
        }

    private fun scheduleNext() {
        val interval = repeatInterval
        if (interval > 0) {
            val service = PendingIntent.getService(this, 0, Intent(this, javaClass), PendingIntent.FLAG_UPDATE_CURRENT)
            val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // RTC alarms do not wake the device, so the next heartbeat may wait until it is awake.
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + interval, service)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        try {
            val response: ResponseDTO<BooleanResult>? = HeartbeatRequest.buildAndExecute(this)
            response?.hasFatalError(this)

            if (CoreSettingsAccessor.shouldDispatchConfigUpdate(this)) {
                ConfigUpdateDispatcher.dispatchConfigurationUpdate(this)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        scheduleNext()
    }

}

package com.syrator.core.settings

import android.content.Context
import android.location.Location
import com.syrator.core.preferences.PreferenceStore

/**
 * Named settings read from and written to the PreferenceStore, where the configuration items the
 * server sends are saved under their keys.
 */
object CoreSettingsAccessor {

    private const val HEARTBEAT_INTERVAL = "HEARTBEAT_INTERVAL"
    private const val CONFIGURATION_UPDATE_PENDING = "CONFIGURATION_UPDATE_PENDING"
    private const val ACCURACY_THRESHOLD = "ACCURACY_THRESHOLD"
    private const val TIME_THRESHOLD = "TIME_THRESHOLD"
    private const val LAST_LOCATION_LATITUDE = "LAST_LOCATION_LATITUDE"
    private const val LAST_LOCATION_LONGITUDE = "LAST_LOCATION_LONGITUDE"
    private const val LAST_LOCATION_ACCURACY = "LAST_LOCATION_ACCURACY"
    private const val LAST_LOCATION_PROVIDER = "LAST_LOCATION_PROVIDER"
    private const val LAST_LOCATION_TIME = "LAST_LOCATION_TIME"
    private const val LAST_UPDATE_TIME = "LAST_UPDATE_TIME"
    private const val COMPLETE_COUNT = "COMPLETE_COUNT"
    private const val TERMINATE_COUNT = "TERMINATE_COUNT"

    /**
     * Metres, when the server has not configured a threshold.
     */
    private const val DEFAULT_ACCURACY_THRESHOLD = "100"

    /**
     * Seconds, when the server has not configured a threshold.
     */
    private const val DEFAULT_TIME_THRESHOLD = "300"

    fun getString(context: Context?, key: String, default: String): String = PreferenceStore.get(context, key, default)

    /**
     * The heartbeat interval in seconds, or "" when the server has not configured one.
     */
    fun getHeartbeatInterval(context: Context): String = getString(context, HEARTBEAT_INTERVAL, "")

    /**
     * True until a configuration from the server has been saved, and again after a fetch that
     * did not complete.
     */
    fun shouldDispatchConfigUpdate(context: Context): Boolean =
            getString(context, CONFIGURATION_UPDATE_PENDING, true.toString()).toBoolean()

    fun setConfigUpdatePending(context: Context, pending: Boolean) {
        PreferenceStore.put(context, CONFIGURATION_UPDATE_PENDING, pending.toString())
    }

    /**
     * The largest accuracy radius, in metres, of a location fix that is kept.
     */
    fun getAccuracyThreshold(context: Context): Float =
            getString(context, ACCURACY_THRESHOLD, DEFAULT_ACCURACY_THRESHOLD).toFloat()

    /**
     * The least time, in milliseconds, between two kept location fixes; stored in seconds.
     */
    fun getTimeThreshold(context: Context): Long =
            getString(context, TIME_THRESHOLD, DEFAULT_TIME_THRESHOLD).toLong() * 1000

    /**
     * The last kept location fix, or null when none is stored.
     */
    fun getLastLocation(context: Context): Location? {
        val latitude = getString(context, LAST_LOCATION_LATITUDE, "")
        if (latitude.isEmpty()) return null
        val location = Location(getString(context, LAST_LOCATION_PROVIDER, ""))
        location.latitude = latitude.toDouble()
        location.longitude = getString(context, LAST_LOCATION_LONGITUDE, "0").toDouble()
        location.accuracy = getString(context, LAST_LOCATION_ACCURACY, "0").toFloat()
        location.time = getString(context, LAST_LOCATION_TIME, "0").toLong()
        return location
    }

    /**
     * Stores the position, accuracy, provider and time of the fix.
     */
    fun setLastLocation(context: Context, location: Location) {
        PreferenceStore.put(context, LAST_LOCATION_LATITUDE, location.latitude.toString())
        PreferenceStore.put(context, LAST_LOCATION_LONGITUDE, location.longitude.toString())
        PreferenceStore.put(context, LAST_LOCATION_ACCURACY, location.accuracy.toString())
        PreferenceStore.put(context, LAST_LOCATION_PROVIDER, location.provider ?: "")
        PreferenceStore.put(context, LAST_LOCATION_TIME, location.time.toString())
    }

    fun setLastUpdateTime(context: Context, time: Long) {
        PreferenceStore.put(context, LAST_UPDATE_TIME, time.toString())
    }

    /**
     * The last kept location, or a location at 0.0/0.0 when none is stored.
     */
    fun getLocation(context: Context): Location = getLastLocation(context) ?: Location("")

    /**
     * True when a completion has been counted since the count was last reset.
     */
    fun isCompleted(context: Context): Boolean = getString(context, COMPLETE_COUNT, "0").toInt() > 0

    fun setCompleteCount(context: Context, count: Int) {
        PreferenceStore.put(context, COMPLETE_COUNT, count.toString())
    }

    fun setTerminateCount(context: Context, count: Int) {
        PreferenceStore.put(context, TERMINATE_COUNT, count.toString())
    }
}

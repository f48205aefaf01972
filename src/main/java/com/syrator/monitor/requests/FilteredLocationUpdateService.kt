/*
 * Receives location results in intents and broadcasts the newest fix to the app. It then checks
 * that fix with LocationFilter against the stored last location, using the configured accuracy and
 * time thresholds. If the filter accepts it, the service records the update time and location in
 * settings and sends a breadcrumb with cell signal data. IntentService handles intents one at a
 * time on a worker thread. Any exception during handling is logged, not thrown.
 */
package com.syrator.monitor.requests

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.core.device.DeviceInfo
import com.syrator.core.logging.AnalyticsLogger
import com.syrator.monitor.BreadCrumbSender
import com.syrator.monitor.R
import com.syrator.monitor.location.LocationFilter
import com.syrator.monitor.data.BreadCrumbRequest

class FilteredLocationUpdateService :
        IntentService("FilteredLocationUpdateService") {

    companion object {
        const val LOCATION_EXTRA = "LocationResult.locationExtra"
    }

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms.
     */
    private val staleThreshold: Long = 1000 * 60 * 60 * 12 // 12 hours

    override fun onHandleIntent(intent: Intent?) {
        if (null != intent) {
            val result = intent.getParcelableExtra<LocationResult>(LOCATION_EXTRA)
            handleLocationResult(applicationContext, result)
        }
    }

    private fun handleLocationResult(context: Context, incomingResult: LocationResult) {
        try {
            val accuracyThreshold = CoreSettingsAccessor.getAccuracyThreshold(context)
            val timeThreshold = CoreSettingsAccessor.getTimeThreshold(context)
            AnalyticsLogger.logInfo(context, "LBS", "Received location result" + incomingResult.locations)
            // Throws if the result holds no location; the catch below logs it, and nothing is
            // broadcast or sent.
            val incomingLocation = incomingResult.lastLocation!!
            // Broadcast the new location
            val intent = Intent(context.getString(R.string.location_updated_action))
            intent.putExtra(context.getString(R.string.location_updated_extra), incomingLocation)
            context.sendBroadcast(intent)
            val storedLocation = CoreSettingsAccessor.getLastLocation(context)
            if (LocationFilter.shouldUpdate(LocationFilter.toPoint(incomingLocation), storedLocation, accuracyThreshold, timeThreshold)) {
                var updateTime = incomingLocation.time
                // A fix 13 hours old is recorded with the current time, while one 11 hours old
                // keeps its own time; only the update time is changed, and the stored location
                // still gets the fix's own time.
                if (updateTime < System.currentTimeMillis() - staleThreshold) {
                    updateTime = System.currentTimeMillis()
                }
                CoreSettingsAccessor.setLastUpdateTime(context, updateTime)
                // Only accuracy, position, provider and time are copied into the stored location;
                // bearing and speed go only into the breadcrumb.
                val lastLocation = android.location.Location("")
                lastLocation.accuracy = incomingLocation.accuracy
                lastLocation.latitude = incomingLocation.latitude
                lastLocation.longitude = incomingLocation.longitude
                lastLocation.provider = incomingLocation.provider
                lastLocation.time = incomingLocation.time
                CoreSettingsAccessor.setLastLocation(context, lastLocation)
                // Grab additional data on signal strength
                val cellSignalStrength = DeviceInfo.getSignalStrengthDb(context)
                val cellularDataTypeRawValue = DeviceInfo.getCellularDataTypeRawValue(context)
                val breadCrumb = BreadCrumbRequest()
                breadCrumb.latitude = incomingLocation.latitude.toString()
                breadCrumb.longitude = incomingLocation.longitude.toString()
                // Accuracy in metres is sent in hundredths and truncated, e.g. 12.345 becomes
                // 1234.
                breadCrumb.accuracy = (incomingLocation.accuracy * 100).toInt()
                breadCrumb.heading = incomingLocation.bearing.toDouble()
                breadCrumb.speed = incomingLocation.speed.toDouble()
                breadCrumb.signalStrengthDb = cellSignalStrength
                breadCrumb.cellularDataTypeRawValue = cellularDataTypeRawValue

                BreadCrumbSender.send(context, breadCrumb)
            }
        } catch (e: Exception) {
            AnalyticsLogger.logError(context,"LBS", "Error occurred while handling location update", e)
        }
    }
}

package com.syrator.monitor

import android.content.Intent
import androidx.core.app.JobIntentService
import com.syrator.monitor.data.database.MonitorDatabase
import com.syrator.monitor.requests.GetGeoFenceJobService

/**
 * Deactivates location monitoring when the server reports the device blacklisted or signed out:
 * the fused location updates are removed, the geofence job is cancelled and the stored locations
 * are cleared.
 */
class DeactivateLocationService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val action = intent.action
        if (action == getString(R.string.action_blacklisted) ||
                action == getString(R.string.action_needs_authentication)) {
            LocationUpdateReceiver.removeLocationUpdates(this)
            GetGeoFenceJobService.cancelGetGeoFenceJobService(this)
            MonitorDatabase.clearLocationTable(this)
        }
    }
}

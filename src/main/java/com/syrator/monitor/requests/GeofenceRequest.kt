/*
 * Builds an authenticated geofence-service request whose latitude and longitude arguments come
 * from the stored location, and flags that location as invalid when either coordinate is exactly
 * 0.0.
 */
package com.syrator.monitor.requests

import android.content.Context
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.core.models.AuthenticatedRequest
import com.syrator.monitor.R

class GeofenceRequest(context: Context) : AuthenticatedRequest(R.string.geofence_service) {
    val hasInvalidLocation: Boolean

    init {
        val location = CoreSettingsAccessor.getLocation(context)
        // For example, (0.0, 12.5) is flagged as invalid, but the arguments are still filled in.
        hasInvalidLocation = location.latitude == 0.0 || location.longitude == 0.0

        arguments["latitude"] = "${location.latitude}"
        arguments["longitude"] = "${location.longitude}"
    }
}

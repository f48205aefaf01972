/*
 * Authenticated activity-service request that carries the location as query arguments only when it
 * is usable.
 */
package com.syrator.activities.requests

import com.syrator.activities.ActivityResources.ActivityResourceIds
import com.syrator.core.models.AuthenticatedRequest

class ActivityRequest(latitude: Double?, longitude: Double?) :
    AuthenticatedRequest(ActivityResourceIds.activity_service) {

  init {
    // If either coordinate is null or exactly 0.0, neither is sent, so (0.0, 12.5) adds no
    // location arguments.
    if (latitude != null && latitude != 0.0 && longitude != null && longitude != 0.0) {
      arguments["latitude"] = latitude.toString()
      arguments["longitude"] = longitude.toString()
    }
  }
}

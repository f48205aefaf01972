/*
 * Authenticated mission-location request keyed by a quota group id, with optional location
 * arguments.
 */
package com.syrator.activities.requests

import com.syrator.activities.ActivityResources.ActivityResourceIds
import com.syrator.core.models.AuthenticatedRequest

/**
 * Request for the mission location service.
 * @param tag - quota group id
 */
class MissionLocationRequest(tag: String, latitude: Double?, longitude: Double?) :
    AuthenticatedRequest(ActivityResourceIds.mission_location_service) {

  init {
    // The tag is always added, and an empty tag is sent with an empty value.
    arguments["quotaGroupID"] = tag
    // As in the activity request, one null or zero coordinate suppresses both coordinates.
    if (latitude != null && latitude != 0.0 && longitude != null && longitude != 0.0) {
      arguments["latitude"] = latitude.toString()
      arguments["longitude"] = longitude.toString()
    }
  }
}

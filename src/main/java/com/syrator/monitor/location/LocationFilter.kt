package com.syrator.monitor.location

import com.syrator.monitor.data.Location

/**
 * Decides which location fixes are worth keeping.
 */
object LocationFilter {

    /**
     * Copies the position, accuracy and time of a platform fix into a point.
     */
    fun toPoint(location: android.location.Location): Location {
        val point = Location()
        point.latitude = location.latitude
        point.longitude = location.longitude
        point.accuracy = location.accuracy
        point.time = location.time
        return point
    }

    /**
     * A point is kept when nothing is stored yet. Otherwise it must be within accuracyThreshold
     * metres, and either at least timeThreshold ms newer than the stored fix or more accurate
     * than it.
     */
    fun shouldUpdate(point: Location, stored: android.location.Location?,
                     accuracyThreshold: Float, timeThreshold: Long): Boolean {
        if (stored == null) {
            return true
        }
        if (point.accuracy > accuracyThreshold) {
            return false
        }
        return point.time - stored.time >= timeThreshold || point.accuracy < stored.accuracy
    }
}

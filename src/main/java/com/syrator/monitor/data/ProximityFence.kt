package com.syrator.monitor.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A circular geofence sent by the geofence service.
 */
@Entity(tableName = "proximity_fence")
class ProximityFence {
    @PrimaryKey
    var id: Long = 0

    var latitude: Double = 0.0

    var longitude: Double = 0.0

    /** Radius in metres. */
    var radius: Float = 0f

    var name: String? = null
}

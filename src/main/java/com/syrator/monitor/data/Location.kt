package com.syrator.monitor.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored location fix.
 */
@Entity(tableName = "location")
class Location {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    var latitude: Double = 0.0

    var longitude: Double = 0.0

    /** Accuracy in metres. */
    var accuracy: Float = 0f

    /** Time of the fix, in milliseconds since the epoch. */
    var time: Long = 0
}

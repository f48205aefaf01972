package com.syrator.monitor.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The latest metering compliance state; the table holds at most one row.
 */
@Entity(tableName = "metering_compliance")
class MeteringCompliance {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    var compliant: Boolean = false
}

/*
 * Room access to metering_compliance: clear empties the table, and insert adds a row with a
 * generated id.
 */
package com.syrator.monitor.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.syrator.monitor.models.MeteringCompliance

@Dao
interface MeteringComplianceDao {
    @Query("DELETE FROM metering_compliance")
    fun clear()

    @Insert
    fun insert(compliance: MeteringCompliance)
}

/*
 * Room queries on the location table: read every fix, insert one with a generated id, delete all
 * rows.
 */
package com.syrator.monitor.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.syrator.monitor.data.Location

@Dao
interface LocationDao {
    @Query("SELECT * FROM location")
    fun getAll(): List<Location>

    @Insert
    fun insert(location: Location)

    @Query("DELETE FROM location")
    fun clear()
}

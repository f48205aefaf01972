/*
 * Room access to proximity_fence: read all fences, insert a batch, or delete a batch. Delete
 * matches rows by their primary key id, so fences loaded through getAll remove exactly their own
 * rows.
 */
package com.syrator.monitor.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syrator.monitor.data.ProximityFence

@Dao
interface ProximityFenceDao {
    @Query("SELECT * FROM proximity_fence")
    fun getAll(): List<ProximityFence>

    /** A fence whose id is already stored replaces it. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(fences: List<ProximityFence>)

    @Delete
    fun delete(fences: List<ProximityFence>)
}

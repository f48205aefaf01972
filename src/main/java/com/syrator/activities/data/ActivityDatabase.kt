package com.syrator.activities.data

import androidx.room.RoomDatabase

/**
 * Room database of the activities module. It holds no tables.
 */
abstract class ActivityDatabase : RoomDatabase()

package com.syrator.activities.data

import android.content.Context
import androidx.room.Room

/**
 * A singleton wrapper around RoomDatabase which ensures that only 1 actively used database exists at
 * any given instant.
 */
private object ActivityDatabaseAccess {

    private var activityDatabase: ActivityDatabase? = null

    /**
     * Synchronized so concurrent first calls build only one database instance.
     */
    @Synchronized
    fun getDatabase(context: Context): ActivityDatabase {
        if (activityDatabase == null) {
            // The application context keeps the cached database from holding a shorter-lived
            // context.
            activityDatabase = Room.databaseBuilder(context.applicationContext, ActivityDatabase::class.java, "activity-db").allowMainThreadQueries().build()
        }
        return activityDatabase!!
    }

}

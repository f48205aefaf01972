/*
 * Stores locations, proximity fences and metering compliance rows in a Room database, reached only
 * through companion helpers that build one shared instance the first time it is needed. Each
 * public helper enters synchronized(LOCK) before calling getDatabase, so creating the instance and
 * every DAO call run one at a time across threads. Main-thread queries are allowed, so callers on
 * any thread get results back directly.
 */
package com.syrator.monitor.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.syrator.monitor.data.Location
import com.syrator.monitor.data.ProximityFence
import com.syrator.monitor.data.dao.LocationDao
import com.syrator.monitor.data.dao.MeteringComplianceDao
import com.syrator.monitor.data.dao.ProximityFenceDao
import com.syrator.monitor.models.MeteringCompliance

@Database(entities = [Location::class, ProximityFence::class, MeteringCompliance::class], version = 2)
abstract class MonitorDatabase : RoomDatabase() {
    abstract fun getLocationDao(): LocationDao
    abstract fun getProximityFenceDao(): ProximityFenceDao
    abstract fun getMeteringComplianceDao(): MeteringComplianceDao

    companion object {
        /**
         * One lock guards both the creation of INSTANCE and every DAO call made through the
         * helpers below.
         */
        private val LOCK = Any()
        private var INSTANCE: MonitorDatabase? = null

        /**
         * Has no locking of its own; every caller in this object calls it inside
         * synchronized(LOCK), which keeps two threads from each building an instance.
         */
        private fun getDatabase(context: Context): MonitorDatabase {
            if (INSTANCE == null) {
                // The application context is used so the long-lived instance does not keep the
                // caller's context alive.
                INSTANCE = Room.databaseBuilder(context.applicationContext,
                        MonitorDatabase::class.java, "monitor-db")
                        .allowMainThreadQueries()
                        .build()
            }
            return INSTANCE!!
        }

        fun getLocations(context: Context): List<Location> {
            synchronized(LOCK) {
                return getDatabase(context).getLocationDao().getAll()
            }
        }

        fun insertLocation(context: Context, location: Location) {
            synchronized(LOCK) {
                getDatabase(context).getLocationDao().insert(location)
            }
        }

        fun clearLocationTable(context: Context) {
            synchronized(LOCK) {
                getDatabase(context).getLocationDao().clear()
            }
        }

        fun getProximityFences(context: Context) : List<ProximityFence>? {
            synchronized(LOCK) {
                return getDatabase(context).getProximityFenceDao().getAll()
            }
        }

        fun addProximityFences(context: Context, fences: List<ProximityFence>) {
            synchronized(LOCK) {
                getDatabase(context).getProximityFenceDao().insert(fences)
            }
        }

        fun removeProximityFences(context: Context, fences: List<ProximityFence>) {
            synchronized(LOCK) {
                getDatabase(context).getProximityFenceDao().delete(fences)
            }
        }

        /**
         * clear() runs even when compliance is null, so passing null empties the stored
         * compliance; clear and insert share one lock, so no other helper runs between them.
         */
        fun setMeteringCompliance(context: Context, compliance: MeteringCompliance?) {
            synchronized(LOCK) {
                val db = getDatabase(context)
                db.getMeteringComplianceDao().clear()
                if (compliance != null) {
                    db.getMeteringComplianceDao().insert(compliance)
                }
            }
        }
    }
}

/*
 * Checks MonitorDatabase's location, proximity fence and metering compliance tables through its
 * helpers, called with MonitorDatabase as receiver. Locations come back in insertion order, and an
 * unset latitude reads 0.0. Fences are matched by id: adding id 1 again replaces its name, and
 * removal needs only the id. Compliance holds at most one row, which each set replaces and null
 * removes.
 */
package com.syrator.monitor.data.database

import com.syrator.monitor.data.Location
import com.syrator.monitor.data.ProximityFence
import com.syrator.monitor.models.MeteringCompliance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MonitorDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun fence(id: Long, name: String) = ProximityFence().apply { this.id = id; this.name = name }

    @Test
    fun storesAndClearsLocationsFencesAndCompliance() = MonitorDatabase.run {
        // A singleton: it may hold what other tests stored.
        clearLocationTable(context)
        insertLocation(context, Location().apply { latitude = 37.77 })
        insertLocation(context, Location())
        assertEquals(listOf(37.77, 0.0), getLocations(context).map { it.latitude })
        clearLocationTable(context)
        assertEquals(0, getLocations(context).size)

        // Removes any fences earlier tests stored, so the list below holds only this test's rows.
        removeProximityFences(context, getProximityFences(context)!!)
        addProximityFences(context, listOf(fence(1, "a"), fence(2, "b")))
        addProximityFences(context, listOf(fence(1, "c")))
        removeProximityFences(context, listOf(fence(2, "")))
        assertEquals(listOf("c"), getProximityFences(context)!!.map { it.name })

        // compliant is stored as an integer, so the raw query on the singleton reads false as 0.
        val db = MonitorDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as MonitorDatabase
        fun compliance() = db.query("SELECT compliant FROM metering_compliance", null)
                .use { c -> List(c.count) { c.moveToPosition(it); c.getInt(0) } }
        setMeteringCompliance(context, MeteringCompliance().apply { compliant = true })
        // The second set replaces the first, so one row with 0 remains rather than two.
        setMeteringCompliance(context, MeteringCompliance())
        assertEquals(listOf(0), compliance())
        setMeteringCompliance(context, null)
        assertEquals(0, compliance().size)
    }
}

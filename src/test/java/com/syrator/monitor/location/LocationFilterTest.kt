/*
 * Tests LocationFilter.shouldUpdate with an accuracy limit of 100 and an interval of 300,000
 * against a stored fix of accuracy 20 at time 1,000,000. keeps builds the candidate fix and passes
 * null as last when there is no stored fix.
 */
package com.syrator.monitor.location

import com.syrator.monitor.data.Location
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationFilterTest {

    private val stored = android.location.Location("").apply { accuracy = 20f; time = 1_000_000 }

    private fun keeps(accuracy: Float, time: Long, last: android.location.Location? = stored) = LocationFilter
            .shouldUpdate(Location().apply { this.accuracy = accuracy; this.time = time }, last, 100f, 300_000)

    @Test
    fun keepsAnyFirstFixThenAccurateOnesThatAreLaterOrMoreAccurate() {
        assertTrue(keeps(500f, 0, null))
        assertFalse(keeps(101f, 9_000_000))
        // 1,300,000 is exactly 300,000 after the stored time and 100 is exactly the limit, so a
        // fix on both bounds is kept.
        assertTrue(keeps(100f, 1_300_000))
        assertFalse(keeps(20f, 1_299_999))
        assertTrue(keeps(19f, 1_000_001))
    }
}

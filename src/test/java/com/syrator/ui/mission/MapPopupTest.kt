/*
 * Checks what MapPopup shows in a Robolectric application: the name, address and distance after
 * init, the distance after a new current location, and a DistanceStringUtils string with its flag
 * set.
 */
package com.syrator.ui.mission

import android.location.Location
import android.widget.TextView
import com.syrator.data_interface.view_models.surveys.LocationData
import com.syrator.ui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class MapPopupTest {

    private fun at(latitude: Double) = Location("").apply { this.latitude = latitude; longitude = -122.4 }

    @Test
    fun showsPlaceAndDistance() {
        val popup = MapPopup(RuntimeEnvironment.getApplication())
        // The two points differ by 0.002 degrees of latitude, which is about 222 m.
        popup.init(LocationData("1 Market St", at(37.78)), at(37.782))
        assertEquals("[1 Market St, 1 Market St, 222 m]", listOf(R.id.mssurvey_location_name, R.id.mssurvey_location_address,
            R.id.mssurvey_location_distanceTo).map { popup.findViewById<TextView>(it).text }.toString())
        // This point is 0.02 degrees away, about 2.22 km, shown to one decimal.
        popup.updateDistanceToFromLocation(at(37.8))
        assertEquals("2.2 km", popup.findViewById<TextView>(R.id.mssurvey_location_distanceTo).text.toString())
        assertEquals("350 m away", DistanceStringUtils.getDistanceString(popup.context, 350.4f, true))
    }
}

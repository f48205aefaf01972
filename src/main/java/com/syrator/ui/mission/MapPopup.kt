/*
 * Shows a map pop-up for one location with its address and the distance from the user. init must
 * run once before updateDistanceToFromLocation, because it stores the location and the distance
 * text view that the update reads. Later calls can then refresh only the distance as the device
 * moves.
 */
package com.syrator.ui.mission

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.widget.LinearLayout
import android.widget.TextView
import com.syrator.data_interface.view_models.surveys.LocationData
import com.syrator.ui.AppResourceIds

@SuppressLint("ViewConstructor")
class MapPopup(context: Context) : LinearLayout(context) {

    private var geoActivityLocation: LocationData? = null
    private var distanceToTextView: TextView? = null

    /**
     * Inflates the pop-up layout into this view and fills it. Any failure during inflation or
     * lookup is printed and swallowed, leaving the pop-up partly filled.
     */
    fun init(location: LocationData, currLocation: Location) {
        geoActivityLocation = location
        try {
            val mapPopup = inflate(
                getContext(), AppResourceIds.LayoutIds.map_popup_layout, null
            ) as LinearLayout
            val layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            mapPopup.layoutParams = layoutParams

            addView(mapPopup)
            val locationNameTextView =
                mapPopup.findViewById<TextView>(AppResourceIds.ViewIds.mssurvey_location_name)
            // Both the name and the address views are given the location's address.
            locationNameTextView.text = geoActivityLocation!!.address

            val addressTextView =
                mapPopup.findViewById<TextView>(AppResourceIds.ViewIds.mssurvey_location_address)
            addressTextView.text = geoActivityLocation!!.address

            distanceToTextView =
                mapPopup.findViewById<TextView>(AppResourceIds.ViewIds.mssurvey_location_distanceTo)
            // Sets the first distance reading at once so the pop-up never appears without one.
            updateDistanceToFromLocation(currLocation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requires a prior successful init; otherwise the non-null assertions throw, and this call is
     * outside init's try block.
     */
    fun updateDistanceToFromLocation(location: Location) {
        // Location.distanceTo gives metres; the boolean passed on chooses a formatting option of
        // DistanceStringUtils.
        val distance = location.distanceTo(geoActivityLocation!!.location)
        val distanceString = DistanceStringUtils.getDistanceString(context, distance, false)
        distanceToTextView!!.text = distanceString
    }
}

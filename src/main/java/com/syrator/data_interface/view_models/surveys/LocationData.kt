package com.syrator.data_interface.view_models.surveys

import android.location.Location

/**
 * A mission's place: the address shown in the map popup and its position.
 */
class LocationData(val address: String?, val location: Location)

package com.syrator.monitor.data

import com.syrator.core.models.AuthenticatedRequest
import com.syrator.monitor.R

/**
 * Authenticated request to the breadcrumb service, carrying one location fix.
 */
class BreadCrumbRequest : AuthenticatedRequest(R.string.breadcrumb_service) {
    var latitude: String? = null
    var longitude: String? = null
    /** Accuracy in metres times 100. */
    var accuracy: Int = 0
    var heading: Double = 0.0
    var speed: Double = 0.0
    var signalStrengthDb: Int = 0
    var cellularDataTypeRawValue: Int = 0
}

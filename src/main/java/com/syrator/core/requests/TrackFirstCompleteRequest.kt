package com.syrator.core.requests

import com.syrator.core.R
import com.syrator.core.models.AuthenticatedRequest

/**
 * A request to the track_first_complete service
 */
internal class TrackFirstCompleteRequest : AuthenticatedRequest(R.string.track_first_complete)

package com.syrator.activities.data

import java.io.Serializable

/**
 * Mini poll attached to an activity.
 */
class MiniPoll : Serializable

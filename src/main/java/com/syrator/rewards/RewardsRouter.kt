package com.syrator.rewards

import com.syrator.core.R

/**
 * Resource ids of the rewards endpoints.
 */
object RewardsRouter {

    /** Format strings taking the server app name. */
    object Endpoint {
        val total_rewards_service = R.string.total_rewards_service
    }
}

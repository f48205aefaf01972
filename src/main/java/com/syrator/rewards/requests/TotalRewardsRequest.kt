/*
 * Builds an authenticated request to the total rewards endpoint and adds the device's current
 * locale string as its "locale" argument.
 */
package com.syrator.rewards.requests

import android.content.Context
import com.syrator.core.LocaleHelper
import com.syrator.core.models.AuthenticatedRequest
import com.syrator.rewards.RewardsRouter

/**
 * Wrapper for the total rewards service
 */
class TotalRewardsRequest(context: Context) :
	AuthenticatedRequest(RewardsRouter.Endpoint.total_rewards_service) {

	init {
		arguments["locale"] = LocaleHelper.getLocale(context).toString()
	}

}

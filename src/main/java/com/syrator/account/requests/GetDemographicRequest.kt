package com.syrator.account.requests

import com.syrator.account.AccountServiceKeys
import com.syrator.core.models.AuthenticatedRequest

/**
 * Authenticated request to the demographic service.
 */
class GetDemographicRequest : AuthenticatedRequest(AccountServiceKeys.Service.demographic_service)

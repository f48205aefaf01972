/*
 * Authenticated request to the deactivate-account service that carries an entityId value.
 */
package com.syrator.account.requests

import com.syrator.account.AccountServiceKeys
import com.syrator.core.models.AuthenticatedRequest

class DeactivateAccountRequest(val entityId: Int) : AuthenticatedRequest(AccountServiceKeys.Service.deactivate_account_service)

package com.syrator.account

import com.syrator.core.R

/**
 * Resource ids of the account endpoints.
 */
object AccountServiceKeys {

    /** Format strings taking the server app name. */
    object Service {
        val deactivate_account_service = R.string.deactivate_account_service
        val demographic_service = R.string.demographic_service
    }
}

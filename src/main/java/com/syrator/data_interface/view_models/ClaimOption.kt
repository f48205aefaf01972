/*
 * Holds a claim option's IDs, eligibility flags, amount text and optional localized strings as a
 * Serializable value.
 */
package com.syrator.data_interface.view_models

import android.text.TextUtils
import java.io.Serializable

class ClaimOption (
    val claimOptionID: Int,
    val fullfillmentPartnerID: Int,
    val canUserClaim: Boolean,
    val hasVerifiedSMS: Boolean,
    val claimAmountString: String,
    val localizedStrings: LocalizedStrings?,
    val externalRedeemURL: String? = null
) : Serializable {

    /**
     * True only when the redeem URL is neither null nor empty.
     */
    fun isSiteBasedClaim(): Boolean = !TextUtils.isEmpty(externalRedeemURL)
}

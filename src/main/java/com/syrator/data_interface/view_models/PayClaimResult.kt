/*
 * Pairs a claim payment status with an optional redemption code, null by default.
 */
package com.syrator.data_interface.view_models

class PayClaimResult(val statusCode: PayClaimStatus, val redemptionCode: String? = null)

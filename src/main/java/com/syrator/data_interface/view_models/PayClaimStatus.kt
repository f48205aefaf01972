/*
 * The outcome of a pay claim: succeeded, still pending, or failed.
 */
package com.syrator.data_interface.view_models

enum class PayClaimStatus {
    SUCCESS, PENDING, FAILURE
}

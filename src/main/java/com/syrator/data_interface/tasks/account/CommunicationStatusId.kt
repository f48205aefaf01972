/*
 * Maps account-history communication statuses to the string, drawable and color resources used to
 * show them. fromServerInteger turns the server's integer into a constant by its position in the
 * enum, and the four lookup methods then translate that constant. Three of them also take a
 * HistoryType, so that Success on a Claim shows redeemed wording, icon and color instead of
 * complete. None of the methods keeps state, so they can be called in any order.
 */
package com.syrator.data_interface.tasks.account

import com.syrator.account.models.HistoryType
import com.syrator.data_interface.R

/**
 * Constant order is part of what fromServerInteger depends on, so inserting or reordering
 * constants changes which status each server integer maps to.
 */
enum class CommunicationStatusId {
    Unknown,
    Ready,
    Executing,
    Success,
    ProviderUnreachable,
    UnknownResponseFromProvider,
    ExceptionInProviderAdapter,
    QueuedForProcessing,
    Pending,
    SentToProvider,
    InsufficientSSIFunds,
    FraudCheckFlag,
    Invalid,
    ClaimDelay,
    MissingData,
    RetryLater,
    Void,
    InvalidData,
    ApprovalPending,
    ApprovalRejected;

    companion object {
        /**
         * Every constant is listed, grouped into redeemed/complete, rejected, error and pending. A
         * constant added later without being listed here would fall to the processing text.
         */
        fun getDescription(id: CommunicationStatusId, type: HistoryType): Int {
            return when (id) {
                Success -> if (type == HistoryType.Claim)
                    R.string.communication_status_redeemed
                else
                    R.string.communication_status_complete
                Unknown, ProviderUnreachable, UnknownResponseFromProvider, ExceptionInProviderAdapter,
                InsufficientSSIFunds, FraudCheckFlag, Invalid, Void -> R.string.communication_status_rejected
                // These three show error text here but share the rejected icon and color in
                // getSentiment and getDescriptionColor.
                MissingData, InvalidData, ApprovalRejected -> R.string.communication_status_error
                QueuedForProcessing, Ready, Executing, Pending, SentToProvider, ClaimDelay,
                RetryLater, ApprovalPending -> R.string.communication_status_pending_approval
                else -> R.string.communication_status_processing
            }
        }

        fun getSentiment(id: CommunicationStatusId, type: HistoryType): Int {
            return when (id) {
                Success -> if (type == HistoryType.Claim)
                    R.drawable.ic_history_redeemed
                else
                    R.drawable.ic_history_complete
                Unknown, ProviderUnreachable, UnknownResponseFromProvider,
                ExceptionInProviderAdapter, InsufficientSSIFunds, FraudCheckFlag, Invalid,
                MissingData, Void, InvalidData, ApprovalRejected -> R.drawable.ic_history_redeem_rejected
                QueuedForProcessing, Ready, Executing, Pending, SentToProvider, ClaimDelay,
                RetryLater, ApprovalPending -> R.drawable.ic_history_pending
                else -> R.drawable.ic_history_pending
            }
        }

        fun getDescriptionColor(id: CommunicationStatusId, type: HistoryType): Int {
            return when (id) {
                Success -> if (type == HistoryType.Claim)
                    R.color.history_redeemed_text_color
                else
                    R.color.history_complete_text_color
                Unknown, ProviderUnreachable, UnknownResponseFromProvider, ExceptionInProviderAdapter,
                InsufficientSSIFunds, FraudCheckFlag, Invalid, MissingData, Void,
                InvalidData, ApprovalRejected -> R.color.history_rejected_text_color
                QueuedForProcessing, Ready, Executing, Pending, SentToProvider, ClaimDelay,
                RetryLater, ApprovalPending -> R.color.history_pending_text_color
                else -> R.color.history_pending_text_color
            }
        }

        /**
         * Ignores HistoryType. Success shares grayMedium with the in-progress states, while the
         * failure states get grayBright.
         */
        fun getAmountColor(id: CommunicationStatusId): Int {
            return when (id) {
                Success, QueuedForProcessing, Ready, Executing, Pending, SentToProvider, ClaimDelay,
                RetryLater, ApprovalPending -> R.color.grayMedium
                Unknown, ProviderUnreachable, UnknownResponseFromProvider, ExceptionInProviderAdapter,
                InsufficientSSIFunds, FraudCheckFlag, Invalid, MissingData, Void,
                InvalidData, ApprovalRejected -> R.color.grayBright
                else -> R.color.grayDark
            }
        }

        /**
         * Uses the integer as an ordinal. With 20 constants the accepted range is 1..19, so 3
         * gives Success, while 0, negatives and 20 or more give Unknown.
         */
        fun fromServerInteger(value: Int): CommunicationStatusId {
            return if (value >= 1 && value <= values().size - 1) {
                values()[value]
            } else {
                Unknown
            }
        }
    }
}

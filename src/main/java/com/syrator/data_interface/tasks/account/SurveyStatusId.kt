/*
 * Maps survey participation statuses to the string, drawable and color resources for the history
 * list, reusing the communication_status strings. fromServerInteger converts a server integer by
 * enum position, and the lookup methods translate the resulting constant. Only getIcon depends on
 * anything beyond the status, namely whether a payout exists.
 */
package com.syrator.data_interface.tasks.account

import com.syrator.data_interface.R

/**
 * As a private top-level enum it is visible only inside this file, and its constant order fixes
 * what each server integer means.
 */
private enum class SurveyStatusId {
    UNKNOWN, INVITED, STARTED_NOT_COMPLETED, NOT_AVAILABLE_BOUNCED,
    REFUSED, COMPLETED, COMPLETED_PARTIALLY, QUOTA_FULL, DOES_NOT_MEET_CRITERIA,
    CLICKED, DISQUALIFIED_IN_REFINEMENT;

    companion object {
        fun getDescription(id: SurveyStatusId): Int {
            return when (id) {
                COMPLETED -> R.string.communication_status_complete
                REFUSED -> R.string.communication_status_rejected
                QUOTA_FULL, NOT_AVAILABLE_BOUNCED -> R.string.communication_status_full
                DOES_NOT_MEET_CRITERIA, DISQUALIFIED_IN_REFINEMENT -> R.string.communication_status_screened
                INVITED, STARTED_NOT_COMPLETED, COMPLETED_PARTIALLY, CLICKED, UNKNOWN -> R.string.communication_status_incomplete
                else -> R.string.communication_status_incomplete
            }
        }

        /**
         * The four screened or full outcomes switch to the rewarded icon when hasPayout is true.
         * REFUSED keeps the incomplete icon even though its text and color say rejected.
         */
        fun getIcon(id: SurveyStatusId, hasPayout: Boolean): Int {
            return when (id) {
                INVITED,
                STARTED_NOT_COMPLETED,
                COMPLETED_PARTIALLY,
                CLICKED,
                UNKNOWN -> R.drawable.ic_history_incomplete

                NOT_AVAILABLE_BOUNCED,
                QUOTA_FULL,
                DOES_NOT_MEET_CRITERIA,
                DISQUALIFIED_IN_REFINEMENT -> if (hasPayout) R.drawable.ic_history_screened_rewarded else R.drawable.ic_history_screened
                REFUSED -> R.drawable.ic_history_incomplete
                COMPLETED -> R.drawable.ic_history_complete
                else -> R.drawable.ic_history_incomplete
            }
        }

        fun getDescriptionColor(id: SurveyStatusId): Int {
            return when (id) {
                COMPLETED -> R.color.history_complete_text_color
                REFUSED -> R.color.history_rejected_text_color
                NOT_AVAILABLE_BOUNCED, QUOTA_FULL -> R.color.history_full_text_color
                DOES_NOT_MEET_CRITERIA, DISQUALIFIED_IN_REFINEMENT -> R.color.history_screened_text_color
                INVITED, STARTED_NOT_COMPLETED, COMPLETED_PARTIALLY, CLICKED, UNKNOWN -> R.color.history_pending_text_color
                else -> R.color.history_pending_text_color
            }
        }

        /**
         * Completed and screened or full outcomes use grayDark, while refused and unfinished ones
         * use grayBright, as does any unlisted constant.
         */
        fun getAmountColor(id: SurveyStatusId): Int {
            return when (id) {
                UNKNOWN, REFUSED, COMPLETED_PARTIALLY, CLICKED, INVITED, STARTED_NOT_COMPLETED -> R.color.grayBright
                COMPLETED, QUOTA_FULL, DOES_NOT_MEET_CRITERIA, NOT_AVAILABLE_BOUNCED, DISQUALIFIED_IN_REFINEMENT -> R.color.grayDark
                else -> R.color.grayBright
            }
        }

        /**
         * With 11 constants the accepted range is 1..10, so 5 gives COMPLETED and 10 gives
         * DISQUALIFIED_IN_REFINEMENT, while 0, negatives and 11 or more give UNKNOWN.
         */
        fun fromServerInteger(value: Int): SurveyStatusId {
            return if (value >= 1 && value <= values().size - 1) {
                values()[value]
            } else {
                UNKNOWN
            }
        }
    }
}

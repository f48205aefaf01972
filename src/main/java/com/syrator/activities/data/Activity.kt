/*
 * Holds one activity's data as mutable properties and turns its reward and length fields into
 * display text. Amounts and lengths are stored as strings. The text getters use a value only when
 * it is non-empty and digits-only, and they return an empty string for zero. surveyURL always
 * reads pstart.
 */
package com.syrator.activities.data

import android.text.TextUtils.isDigitsOnly
import android.text.TextUtils.isEmpty
import com.syrator.core.models.ActivityProperties
import com.syrator.core.models.IActivity
import java.util.Date

/**
 * Implementation of IActivity.
 */
class Activity : IActivity {

    override var meteringType: String? = null

    override var activityProperties: ActivityProperties? = null

    override var isAutoOpen: Boolean = false

    var uid: Long = 0

    // Reads through to pstart; assignments are ignored.
    override var surveyURL: String?
        get() = pstart
        set(value) {}

    override var subType: String? = null

    override var quotaGroupId: String? = null

    override var type: String? = null

    var last_modified: Date? = null

    override var id: Long = 0

    override var shortDescription: String? = null

    override var title: String? = null

    override var contents: String? = null

    var bidLength: String? = null

    var minBidLength: String? = null

    var miniPoll: MiniPoll? = null

    var screenerUrl: String? = null

    var hasScreener: Boolean = false

    var consentUrl: String? = null

    var screenerCompleted: Boolean = false

    /**
     * Uses longCompleteAmount when hasLongReward is set and that value is a non-"0" digit string.
     * Otherwise it applies the same checks to amount, and if neither passes it uses 0. For
     * example, with hasLongReward and longCompleteAmount "50" the result is "50", while a
     * longCompleteAmount of "0" falls back to amount.
     */
    override fun getAmountText(hasLongReward: Boolean): String {
        val amountValue = if (hasLongReward
                        && !isEmpty(longCompleteAmount)
                        && isDigitsOnly(longCompleteAmount)
                        && "0" != longCompleteAmount)
            Integer.parseInt(longCompleteAmount)
        else
            if (!isEmpty(amount)
                            && isDigitsOnly(amount)
                            && "0" != amount)
                Integer.parseInt(amount)
            else
                0

        return if (amountValue == 0) "" else amountValue.toString()
    }

    /**
     * Unlike getAmountText there is no separate "0" check, but any digit string that parses to 0,
     * such as "0" or "00", still gives an empty string.
     */
    override fun getTerminateAmountText(): String {
        val amountValue = if (!isEmpty(baseTerminateAmount) && isDigitsOnly(baseTerminateAmount))
            Integer.parseInt(baseTerminateAmount)
        else
            0

        return if (amountValue == 0) "" else amountValue.toString()
    }

    var longCompleteAmount: String? = null

    /**
     * Builds a range from minBidLength and bidLength. "5" and "10" give "5-10", equal values give
     * "5" alone, and an empty minBidLength with bidLength "10" gives "10" without a dash.
     */
    override fun getDurationText(): String {
        var text = ""

        // "0" is treated as no duration.

        if (!isEmpty(minBidLength) && "0" != minBidLength) {
            text += minBidLength
        }

        if (!isEmpty(bidLength) && "0" != bidLength && text != bidLength) {
            if (text.isNotEmpty()) {
                text += "-"
            }
            text += bidLength
        }

        return text
    }

    var amount: String? = null

    var baseTerminateAmount: String? = null

    var deferredReward: Boolean = false

    override var ordering: Int = 0

    override var pstart: String? = null

    var pointValue: Int = 0

}

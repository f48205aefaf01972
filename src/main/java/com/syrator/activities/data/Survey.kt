package com.syrator.activities.data

import android.text.TextUtils
import com.syrator.core.models.ActivityProperties
import com.syrator.core.models.IActivity

/**
 * Several IActivity properties here are derived views whose setters do nothing, so callers must
 * assign the backing fields (info, responseType, surveyURL) instead.
 */
class Survey : IActivity {
    /**
     * Gets the identifier of the activity
     *
     * @return The identifier of the activity
     */
    override var id: Long = 0
    /**
     * Gets the URL for the activity
     *
     * @return The URL for the activity
     */
    override var surveyURL: String? = null
    /**
     * Gets the text to be displayed in the activity list
     *
     * @return The text to be displayed in the activity list
     */
    override var title: String? = null

    /**
     * Gets the short description of the survey; assignments are ignored
     *
     * @return The short description of the survey
     */
    override var shortDescription: String?
        get() = info
        set(value) {}

    /**
     * Gets the type of the response; assignments are ignored
     *
     * @return The type of the response
     */
    override var type: String?
        get() = responseType
        set(value) {}

    /**
     * Gets the sub type of the response, which is never set for a survey
     *
     * @return The subtype of the response
     */
    override var subType: String?
        get() = null
        set(value) {}


    override var contents: String? = null

    /**
     * Get the UID of the respondent
     *
     * @return The UID of the respondent
     */
    var uid: Int = 0

    /**
     * Gets the post back URL
     *
     * @return The post back URL
     */
    var postback: String? = null

    /**
     * Gets the refinement for the response
     *
     * @return The refinement for the response
     */
    var response: Refinement? = null

    /**
     * Gets or sets a value indicating if the activity has come from a push notification
     *
     * @return `true` if the activity is from a push notification
     */
    /**
     * Sets a value indicating if the activity has come from a push notification
     *
     * @param fromPushNotification
     * `true` if the activity is from a push notification
     */
    var fromPushNotification: Boolean = false

    /**
     * Gets or sets a value indicating if the survey has a direct invite to it
     */
    var directInvite: Boolean = false

    /**
     * Gets the amount of Great Points awarded for the survey
     *
     * @see #getAmountText
     */
    var amount: String? = null

    /**
     * Takes precedence over amount only when getAmountText is asked for the long reward and this
     * holds a nonzero digit string.
     */
    var longCompleteAmount: String? = null

    /**
     * Gets the amount of Great Points awarded if the survey is terminated
     *
     * @see #getTerminateAmountText
     */
    var baseTerminateAmount: String? = null

    /**
     * Gets the maximum duration in minutes of the activity
     */
    var bidLength: String? = null

    /**
     * Gets the minimum duration in minutes of the activity
     */
    var minBidLength: String? = null

    /**
     * Gets the `responseType` member from the activity content
     *
     * @return The `responseType` member from the activity content
     */
    var responseType: String? = null

    // Mirrors surveyURL; assignments are ignored
    override var pstart: String?
        get() = surveyURL
        set(value) {}

    var surveyLength: String? = null

    override var activityProperties: ActivityProperties? = null

    /**
     * Gets the amount of Great Points that would be awarded to the user
     *
     * @return The amount of Great Points that would be awarded to the user
     */
    override fun getAmountText(hasLongReward: Boolean): String {
        var result = 0
        // Any other long value, such as null, empty, non-digit or "0", falls back to amount rather
        // than yielding nothing. A digit string beyond Int range makes parseInt throw.
        if (hasLongReward && !TextUtils.isEmpty(longCompleteAmount) && TextUtils.isDigitsOnly(longCompleteAmount) && "0" != longCompleteAmount) {
            result = Integer.parseInt(longCompleteAmount!!)
        } else if (!TextUtils.isEmpty(amount) && TextUtils.isDigitsOnly(amount) && "0" != amount) {
            result = Integer.parseInt(this.amount!!)
        }

        // Zero means no reward, so it shows as empty. Parsing also drops leading zeros, so "007"
        // renders as "7" and "00" as "".
        return if (result == 0) "" else Integer.toString(result)
    }

    /**
     * Gets the duration of the activity in minutes, as a single value or a "min-max" range
     *
     * @return The duration text, or an empty string if no duration is known
     */
    override fun getDurationText(): String {
        var result = ""
        // "0" counts as unknown, the same as null or empty.
        if (!TextUtils.isEmpty(minBidLength) && "0" != minBidLength) {
            result += minBidLength
        }

        // At this point result holds only the minimum, so equal bounds print once. For example,
        // min "10" and max "10" give "10", min "5" and max "10" give "5-10", and an absent min
        // with max "15" gives "15".
        if (!TextUtils.isEmpty(bidLength) && "0" != bidLength && result != bidLength) {
            if (result.isNotEmpty()) {
                result += "-"
            }

            result += bidLength
        }

        return result
    }

    /**
     * Gets the amount of Great Points that would be awarded to the user if the survey is terminated
     *
     * @return The amount of Great Points that would be awarded to the user if the survey is terminated
     */
    override fun getTerminateAmountText(): String {
        var result = 0
        // There is no "0" check here because a parsed zero still renders as empty below. Null,
        // empty or non-digit input also gives "".
        if (!TextUtils.isEmpty(this.baseTerminateAmount) && TextUtils.isDigitsOnly(this.baseTerminateAmount)) {
            result = Integer.parseInt(baseTerminateAmount!!)
        }

        return if (result == 0) "" else Integer.toString(result)
    }

    /**
     * Gets or sets additional information about the survey
     *
     * @return Additional information about the survey
     */
    protected var info: String? = null

    override var meteringType: String? = null
    var points: String? = null
    override var isAutoOpen: Boolean = false
    override var ordering: Int = 0
    override var quotaGroupId: String? = null

}

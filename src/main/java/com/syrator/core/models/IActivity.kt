package com.syrator.core.models

/**
 * An activity offered to the user, such as a survey or a mission.
 */
interface IActivity {
    var id: Long
    var type: String?
    var subType: String?
    var title: String?
    var shortDescription: String?
    var contents: String?
    var surveyURL: String?
    var pstart: String?
    var quotaGroupId: String?
    var meteringType: String?
    var isAutoOpen: Boolean
    var ordering: Int
    var activityProperties: ActivityProperties?

    /**
     * The reward text, or "" when there is no reward.
     *
     * @param hasLongReward whether the reward of the long version is asked for
     */
    fun getAmountText(hasLongReward: Boolean): String

    /**
     * The reward text when the activity is terminated, or "" when there is none.
     */
    fun getTerminateAmountText(): String

    /**
     * The duration in minutes, as one value or a "min-max" range, or "" when unknown.
     */
    fun getDurationText(): String
}

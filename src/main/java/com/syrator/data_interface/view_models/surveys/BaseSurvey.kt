/*
 * Builds the display model for one survey entry from an IActivity, reading colours, a number
 * format and a points flag from the Context once, in the constructor. The constructor copies text
 * fields and feature flags first, then converts the amount strings to currency when the app does
 * not use points. Last, it derives a range label from the unconverted amounts. Nothing changes
 * after construction except through the public setters.
 */
package com.syrator.data_interface.view_models.surveys

import android.content.Context
import android.text.TextUtils
import com.syrator.core.blacklist.DeviceBlacklistHandler
import com.syrator.core.LocaleHelper
import com.syrator.core.models.IActivity
import com.syrator.data_interface.R
import java.io.Serializable

/**
 * Subclasses get a filled instance; the Context and activity are only read during construction and
 * are not kept as properties.
 */
abstract class BaseSurvey(context: Context, activity: IActivity) : Serializable {

    var surveyType: SurveyType

    var surveyTitle: String? = null
    var surveyDetail: String? = null
    var surveyContents: String? = null
    var quotaGroupId: String? = null
    var type: String? = null
    var subType: String? = null

    var surveyURL: String? = null
    var screenerUrl: String? = null
    var pstart: String? = null

    //activity life cycle
    var screenerCompleted: Boolean = false
    var deferredReward: Boolean = false

    var surveyLength: String
    var showSpacer: Boolean = false

    var pointsValue: String
    var pointsLongValue: String
    var terminateAmount: String
    var minMaxAmount: String

    var isDirectInvite: Boolean = false
    var isTypeMarketing: Boolean = false
    var hasRefinement: Boolean = false

    var isScreenerMission: Boolean = false

    var highlightBackground: Int = 0
    var highlightTitleColor: Int = 0
    var highlightPointsColor: Int = 0
    var highlightDetailsColor: Int = 0

    var id: Long = 0

    //website/activity features
    var hasAudio: Boolean = false
    var hasVideo: Boolean = false
    var hasPicture: Boolean = false
    var hasBarcode: Boolean = false

    init {
        this.highlightTitleColor = context.resources.getColor(R.color.paperLight)
        this.highlightPointsColor = context.resources.getColor(R.color.paperBright)
        this.highlightDetailsColor = context.resources.getColor(R.color.paperLight)
        this.surveyType = SurveyType.fromType(activity.type)
        this.surveyTitle = activity.title
        this.surveyDetail = activity.shortDescription
        this.quotaGroupId = activity.quotaGroupId
        this.surveyContents = activity.contents
        this.subType = activity.subType
        // Must come after surveyType is assigned, because getTypeString branches on it.
        this.type = getTypeString(context)
        activity.getDurationText()
        this.surveyURL = activity.surveyURL
        this.surveyLength = activity.getDurationText()
        // Only quizzes take the activity id; other types keep id at 0.
        if (SurveyType.QUIZ == this.surveyType) {
            this.id = activity.id
        }
        // A missing activityProperties and a count of zero both give false.
        this.hasAudio = (activity.activityProperties?.audios ?: 0) > 0
        this.hasVideo = (activity.activityProperties?.videos ?: 0) > 0
        this.hasPicture = (activity.activityProperties?.pictures ?: 0) > 0
        this.hasBarcode = (activity.activityProperties?.barcodes ?: 0) > 0

        val usesPoints = context.resources.getBoolean(R.bool.usesPoints)
        // With no stored user the factor falls back to 0.0, so every converted amount formats as
        // zero.
        val currency = DeviceBlacklistHandler.getUser(context)?.conversionFactor ?: 0.0f
        val format = LocaleHelper.getNumberFormat(context)
        // raw amounts are kept for the min-max comparison below
        val amountText = activity.getAmountText(false)
        this.pointsValue = amountText
        // With points off, a text of "150" and a factor of 0.01 becomes 1.5 in the locale format;
        // empty text is left as it is.
        if (!usesPoints && !TextUtils.isEmpty(this.pointsValue)) {
            this.pointsValue = format.format(java.lang.Float.parseFloat(pointsValue) * currency)
        }
        val longAmountText = activity.getAmountText(true)
        this.pointsLongValue = longAmountText
        if (!usesPoints && !TextUtils.isEmpty(this.pointsLongValue)) {
            this.pointsLongValue = format.format(java.lang.Float.parseFloat(pointsLongValue) * currency)
        }
        this.terminateAmount = activity.getTerminateAmountText()
        if (!usesPoints && !TextUtils.isEmpty(this.terminateAmount)) {
            this.terminateAmount = format.format(java.lang.Float.parseFloat(terminateAmount) * currency)
        }
        // The raw texts decide and the possibly converted values are shown: raw "100" and "250"
        // give "100-250" in points mode, while equal texts, an empty text or a long text of "0"
        // give an empty string.
        this.minMaxAmount = if (TextUtils.isEmpty(longAmountText) || TextUtils.isEmpty(amountText) || longAmountText == amountText || "0" == longAmountText) "" else pointsValue + "-" + pointsLongValue
    }

    /**
     * Several types and the fallback branch share the generic survey label, so only VPN, mission,
     * quiz, diary and marketing get titles of their own.
     */
    private fun getTypeString(context: Context) = when (surveyType) {
        SurveyType.WELCOME, SurveyType.REFINEMENT -> context.getString(R.string.SSI_Survey)
        SurveyType.SURVEY, SurveyType.NOTIFICATION -> context.getString(R.string.SSI_Survey)
        SurveyType.VPN -> context.getString(R.string.survey_type_vpn_title)
        SurveyType.MISSION -> context.getString(R.string.SSI_Mission)
        SurveyType.QUIZ -> context.getString(R.string.survey_type_quiz_title)
        SurveyType.DIARY -> context.getString(R.string.SSI_Diary)
        SurveyType.MARKETING -> context.getString(R.string.survey_type_marketing_title)
        SurveyType.UNKNOWN, SurveyType.NONE -> context.getString(R.string.SSI_Survey)
        else -> context.getString(R.string.SSI_Survey)
    }
}

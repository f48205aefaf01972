/*
 * Groups resource ids into nested objects by resource kind, so callers reach them as
 * AppResources.Drawable or AppResources.StringResources. Each property is a val that holds the id
 * read from R when its nested object is first used.
 */
package com.syrator.data_interface

/**
 * Resource ids the survey view models use, aliasing R.
 */
object AppResources {

    /**
     * Background and tapestry drawable ids, read by the survey view models.
     */
    object Drawable {
        val itm_tapestry = R.drawable.itm_tapestry
        val setting_tapestry = R.drawable.setting_tapestry
        val survey_secondary_bg = R.drawable.survey_secondary_bg
        val survey_tertiary_bg = R.drawable.survey_tertiary_bg
        val survey_quinary_bg = R.drawable.survey_quinary_bg
        val survey_senary_bg = R.drawable.survey_senary_bg
    }

    /**
     * String ids of survey and welcome texts, including the take-survey notification alert.
     */
    object StringResources {
        val SSI_Survey = R.string.SSI_Survey
        val SSI_MissionAvailable_Alert_Title = R.string.SSI_MissionAvailable_Alert_Title
        val SSI_Activity_Survey_Summery = R.string.SSI_Activity_Survey_Summery
        val Notification_Alert_TakeSurvey = R.string.Notification_Alert_TakeSurvey
        val welcome_survey_title = R.string.welcome_survey_title
        val welcome_survey_summary = R.string.welcome_survey_summary
        val welcome_survey_time = R.string.welcome_survey_time
    }
}

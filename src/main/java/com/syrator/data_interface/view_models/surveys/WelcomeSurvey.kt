/*
 * Welcome survey item that shares the tertiary background with Survey but loads its own localized
 * title and summary text.
 */
package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

class WelcomeSurvey (context: Context, surveyActivity: IActivity) : BaseSurvey(context, surveyActivity){

    init {
        highlightBackground = AppResources.Drawable.survey_tertiary_bg
        surveyTitle = context.getString(AppResources.StringResources.welcome_survey_title)
        surveyDetail = context.getString(AppResources.StringResources.welcome_survey_summary)
        // Unlike Survey, the length text is also fixed from resources.
        surveyLength = context.getString(AppResources.StringResources.welcome_survey_time)
    }
}

package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

class Survey(context: Context, surveyActivity: IActivity) : BaseSurvey(context, surveyActivity){

    init {
        setHighlightBackground(AppResources.Drawable.survey_tertiary_bg)
        // Title and detail are fixed string resources, so every Survey item gets one shared title
        // and summary.
        setSurveyTitle(context.getString(AppResources.StringResources.SSI_MissionAvailable_Alert_Title))
        setSurveyDetail(context.getString(AppResources.StringResources.SSI_Activity_Survey_Summery))
    }

}

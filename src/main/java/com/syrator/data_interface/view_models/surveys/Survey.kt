/*
 * Generic survey item that sets the tertiary background and overwrites the title and detail with
 * fixed localized strings, resolved through the given context at construction.
 */
package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

class Survey(context: Context, surveyActivity: IActivity) : BaseSurvey(context, surveyActivity){

    init {
        highlightBackground = AppResources.Drawable.survey_tertiary_bg
        surveyTitle = context.getString(AppResources.StringResources.SSI_MissionAvailable_Alert_Title)
        surveyDetail = context.getString(AppResources.StringResources.SSI_Activity_Survey_Summery)
    }

}

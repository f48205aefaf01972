/*
 * Metering survey item that sets the secondary highlight background and copies the activity's
 * metering type into subType once, at construction.
 */
package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

class Metering(context: Context, surveyActivity: IActivity) : BaseSurvey(context, surveyActivity){

    init {

        highlightBackground = AppResources.Drawable.survey_secondary_bg
        subType = surveyActivity.meteringType
    }

}

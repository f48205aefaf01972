/*
 * Sense360 survey item whose init only sets the secondary highlight background, the same drawable
 * Quiz assigns.
 */
package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

class Sense360(context: Context, surveyActivity: IActivity) : BaseSurvey(context, surveyActivity)
{
    init {
        highlightBackground = AppResources.Drawable.survey_secondary_bg
    }
}

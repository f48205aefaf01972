package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

/**
 * Quiz survey item whose only change from its base is the secondary background, which Metering and
 * Sense360 also use.
 */
class Quiz(context: Context, surveyActivity: IActivity) : BaseSurvey(context, surveyActivity)
{
        init {
            highlightBackground = AppResources.Drawable.survey_secondary_bg
        }
}

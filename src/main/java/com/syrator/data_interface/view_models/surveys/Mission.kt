/*
 * Mission survey item that takes the concrete Activity type, so init can copy its screener flag,
 * screener URL, completion state and deferred reward after setting the background.
 */
package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.activities.data.Activity
import com.syrator.data_interface.AppResources

class Mission (context: Context, surveyActivity: Activity) : BaseSurvey(context, surveyActivity) {

    init {
        highlightBackground = AppResources.Drawable.survey_quinary_bg
        isScreenerMission = surveyActivity.hasScreener
        screenerUrl = surveyActivity.screenerUrl
        screenerCompleted = surveyActivity.screenerCompleted
        deferredReward = surveyActivity.deferredReward

    }
}

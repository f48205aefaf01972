package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.activities.data.Activity
import com.syrator.data_interface.AppResources

/**
 * Takes the concrete Activity, unlike the other kinds; screener and deferred-reward values are
 * copied from it at construction.
 */
class Mission (context: Context, surveyActivity: Activity) : BaseSurvey(context, surveyActivity) {

    init {
        setHighlightBackground(AppResources.Drawable.survey_quinary_bg)
        setScreenerMission(surveyActivity.hasScreener)
        setScreenerUrl(surveyActivity.screenerUrl)
        setScreenerCompleted(surveyActivity.screenerCompleted)
        setDeferredReward(surveyActivity.deferredReward)

    }
}

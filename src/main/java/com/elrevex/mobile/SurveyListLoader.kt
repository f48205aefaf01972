package com.elrevex.mobile

import android.content.Context
import com.syrator.activities.data.Activity
import com.syrator.activities.requests.ActivityRequest
import com.syrator.core.models.RequestDTO
import com.syrator.core.network.RequestExecutor
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.data_interface.view_models.surveys.ActivityListResult
import com.syrator.data_interface.view_models.surveys.BaseSurvey
import com.syrator.data_interface.view_models.surveys.Diary
import com.syrator.data_interface.view_models.surveys.Marketing
import com.syrator.data_interface.view_models.surveys.Metering
import com.syrator.data_interface.view_models.surveys.Mission
import com.syrator.data_interface.view_models.surveys.Notification
import com.syrator.data_interface.view_models.surveys.Quiz
import com.syrator.data_interface.view_models.surveys.Sense360
import com.syrator.data_interface.view_models.surveys.Survey
import com.syrator.data_interface.view_models.surveys.SurveyType
import com.syrator.data_interface.view_models.surveys.WelcomeSurvey

/**
 * Loads the member's activities from the panel server and turns each into its survey kind.
 * Blocking: call it off the main thread.
 */
object SurveyListLoader {

    /**
     * Returns null when the server can't be reached; a fatal reply gives an empty list that still
     * carries the force-upgrade flag.
     */
    fun load(context: Context): ActivityListResult? {
        val location = CoreSettingsAccessor.getLocation(context)
        val request = ActivityRequest(location.latitude, location.longitude)
        val requestDTO = RequestDTO<ActivityRequest>()
        requestDTO.body = request
        val response = RequestExecutor().execute(context, request, requestDTO, Array<Activity>::class.java)
                ?: return null
        val surveys = mutableListOf<BaseSurvey>()
        if (!response.hasFatalError(context)) {
            response.body?.mapNotNullTo(surveys) { toSurvey(context, it) }
        }
        return ActivityListResult(surveys, response.needsForceUpgrade())
    }

    /** Activity types with no survey kind of their own are not listed. */
    private fun toSurvey(context: Context, activity: Activity): BaseSurvey? =
        when (SurveyType.fromType(activity.type)) {
            SurveyType.SURVEY -> Survey(context, activity)
            SurveyType.WELCOME -> WelcomeSurvey(context, activity)
            SurveyType.MISSION -> Mission(context, activity)
            SurveyType.QUIZ -> Quiz(context, activity)
            SurveyType.DIARY -> Diary(context, activity)
            SurveyType.MARKETING -> Marketing(context, activity)
            SurveyType.NOTIFICATION -> Notification(context, activity)
            SurveyType.METERING -> Metering(context, activity)
            SurveyType.SENSE360 -> Sense360(context, activity)
            else -> null
        }
}

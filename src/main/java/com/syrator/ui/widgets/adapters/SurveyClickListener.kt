package com.syrator.ui.widgets.adapters

import android.view.View
import com.syrator.data_interface.view_models.surveys.BaseSurvey

/**
 * Told when the user taps a survey in a list.
 */
interface SurveyClickListener {
    fun onSurveyClick(view: View, survey: BaseSurvey)
}

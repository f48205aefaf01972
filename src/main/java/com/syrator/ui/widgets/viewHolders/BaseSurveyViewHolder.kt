package com.syrator.ui.widgets.viewHolders

import com.syrator.data_interface.view_models.surveys.BaseSurvey
import com.syrator.ui.widgets.adapters.SurveyClickListener

/**
 * Shows one survey in a list row and reports taps on it to clickListener.
 */
interface BaseSurveyViewHolder {
    fun bind(survey: BaseSurvey, clickListener: SurveyClickListener)
}

/*
 * Diary survey item that differs from its base survey only by assigning its own highlight
 * background drawable in init.
 */
package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

class Diary(context: Context, surveyActivity: IActivity): BaseSurvey(context, surveyActivity){

        init {
            highlightBackground = AppResources.Drawable.survey_senary_bg
        }

}

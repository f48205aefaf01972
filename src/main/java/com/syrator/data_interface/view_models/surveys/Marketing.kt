package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

class Marketing(context: Context, surveyActivity: IActivity) : BaseSurvey(context , surveyActivity){

        init
        {
            setHighlightBackground(AppResources.Drawable.setting_tapestry)
            // Length, points and type are cleared to empty strings here; setTypeMarketing then
            // flags the item.
            setSurveyLength("")
            setPointsValue("")
            setType("")
            setTypeMarketing(true)
        }
}

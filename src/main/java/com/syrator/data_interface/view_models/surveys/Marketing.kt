package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

class Marketing(context: Context, surveyActivity: IActivity) : BaseSurvey(context , surveyActivity){

        init
        {
            highlightBackground = AppResources.Drawable.setting_tapestry
            // Length, points and type are cleared to empty strings here; isTypeMarketing then
            // flags the item.
            surveyLength = ""
            pointsValue = ""
            type = ""
            isTypeMarketing = true
        }
}

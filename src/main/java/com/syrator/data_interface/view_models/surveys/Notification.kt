/*
 * Notification survey item whose init runs after the base constructor, so its background and fixed
 * localized title and detail replace any values the base survey set.
 */
package com.syrator.data_interface.view_models.surveys

import android.content.Context
import com.syrator.core.models.IActivity
import com.syrator.data_interface.AppResources

class Notification(context: Context, surveyActivity: IActivity) : BaseSurvey(context, surveyActivity) {

    init {
        highlightBackground = AppResources.Drawable.itm_tapestry
        surveyTitle = context.getString(AppResources.StringResources.SSI_Survey)
        surveyDetail = context.getString(AppResources.StringResources.Notification_Alert_TakeSurvey)
    }

}

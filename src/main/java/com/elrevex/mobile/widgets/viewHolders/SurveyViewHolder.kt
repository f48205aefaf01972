/*
 * Binds one survey list row by looking up each child view of the row on every call and copying
 * title, details, points, colours and media-type flags from the BaseSurvey into it. Every view
 * touched in one branch is also set in the others, so a recycled row never keeps state from the
 * survey it showed before. Refinement surveys take precedence over marketing ones when choosing
 * the corner icon.
 */
package com.elrevex.mobile.widgets.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.syrator.data_interface.view_models.surveys.BaseSurvey
import com.syrator.ui.widgets.adapters.SurveyClickListener
import com.syrator.ui.widgets.viewHolders.BaseSurveyViewHolder
import com.elrevex.mobile.R

class SurveyViewHolder(private val view: View) : BaseSurveyViewHolder {

    override fun bind(survey: BaseSurvey, clickListener: SurveyClickListener) {
        // The whole clickable area passes both the row view and the bound survey to the listener,
        // so the handler knows which row was tapped.
        view.findViewById<LinearLayout>(R.id.itemClickable).setOnClickListener {
            clickListener.onSurveyClick(view, survey)
        }
        view.findViewById<RelativeLayout>(R.id.tapestryImage).setBackgroundResource(survey.highlightBackground)
        view.findViewById<AppCompatTextView>(R.id.title).text = survey.surveyTitle
        view.findViewById<AppCompatTextView>(R.id.details).text = survey.surveyDetail
        view.findViewById<AppCompatTextView>(R.id.points_numeric_value).text = survey.pointsValue
        view.findViewById<AppCompatTextView>(R.id.points_numeric_value).setTextColor(survey.highlightTitleColor)
        // Comparing with true hides each media icon unless its flag is exactly true, so null and
        // false are treated alike.
        view.findViewById<ImageView>(R.id.videoIcon).visibility = if (survey.hasVideo == true) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.photoIcon).visibility = if (survey.hasPicture == true) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.audioIcon).visibility = if (survey.hasAudio == true) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.barcodeIcon).visibility = if (survey.hasBarcode == true) View.VISIBLE else View.GONE
        // Refinement and marketing surveys show the corner icon in place of the points figure; the
        // text set above is only hidden, not cleared.
        if (survey.hasRefinement) {
            view.findViewById<ImageView>(R.id.tapestryIcon).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.tapestryIcon).setImageResource(R.drawable.refinement_tapestry_icon)
            view.findViewById<AppCompatTextView>(R.id.points_numeric_value).visibility = View.GONE

        } else if (survey.isTypeMarketing){
            view.findViewById<ImageView>(R.id.tapestryIcon).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.tapestryIcon).setImageResource(R.drawable.setting_tapestry_icon)
            view.findViewById<AppCompatTextView>(R.id.points_numeric_value).visibility = View.GONE
        } else {
            // Ordinary surveys hide the icon and show the points value again, undoing either
            // branch above on a reused row.
            view.findViewById<ImageView>(R.id.tapestryIcon).visibility = View.GONE
            view.findViewById<AppCompatTextView>(R.id.points_numeric_value).visibility = View.VISIBLE
        }



    }
}

/*
 * Shows a feedback prompt dialog that walks the user through up to three screens. onCreate reads
 * one of two stored settings and maps it to a FeedbackConfig and a starting FeedbackState.
 * onCreateView inflates the layout, routes all three buttons to onClick and draws the starting
 * screen through displayState. displayState rewrites texts, visibilities and the graphic for a
 * state and records that state in currentState. onClick reads currentState to switch screens, log
 * the written feedback, navigate or dismiss.
 */
package com.syrator.ui.dialogs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.syrator.core.LocaleHelper
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.core.device.DeviceInfo
import com.syrator.core.device.DeviceOrientation
import com.syrator.core.logging.AnalyticsLogger
import com.syrator.ui.R
import com.syrator.ui.UiNavigator
import kotlin.math.roundToInt

class FeedbackDialogFragment : DialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Settings keys whose stored values must be FeedbackConfig constant names, because
         * onCreate passes them to FeedbackConfig.valueOf.
         */
        private const val FEEDBACK_CONFIG_COMPLETE = "FEEDBACK_CONFIG_COMPLETE"
        private const val FEEDBACK_CONFIG_TERMINATE = "FEEDBACK_CONFIG_TERMINATE"

        /**
         * Reads the config used when CoreSettingsAccessor reports completion, passing the Direct
         * name as the default to getString.
         */
        fun getFeedbackConfigComplete(ctx: Context?): String{
            return CoreSettingsAccessor.getString(
                ctx,
                FEEDBACK_CONFIG_COMPLETE,
                FeedbackConfig.Direct.toString()
            )
        }

        /**
         * Reads the config used in the non-completed case, passing the None name as the default to
         * getString.
         */
        fun getFeedbackConfigTerminate(ctx: Context?): String{
            return CoreSettingsAccessor.getString(
                ctx,
                FEEDBACK_CONFIG_TERMINATE,
                FeedbackConfig.None.toString()
            )
        }

        //----------------------------------------------------------------------------------------------

        fun attach(fragmentManager: FragmentManager?){
            // The new instance is registered with UiNavigator before show, so registration has
            // already happened by the time the dialog's lifecycle starts.
            val dialog = FeedbackDialogFragment()
            UiNavigator.register(dialog)
            dialog.show(fragmentManager, "FeedbackPromptDialogFragment")
        }

    }

    //----------------------------------------------------------------------------------------------

    enum class FeedbackState {
        Filter, // we're asking them a question about their experience
        Direct, // shown after a positive answer about their experience
        Feedback // shown after a negative answer, asks them for written feedback
    }

    //----------------------------------------------------------------------------------------------

    enum class FeedbackConfig {
        /**
         * None gives no starting state in onCreate, so currentState keeps its initial Direct; the
         * Direct screen then shows the ask graphic.
         */
        None,
        Filtered,
        Direct
    }

    //----------------------------------------------------------------------------------------------

    private var currentState: FeedbackState = FeedbackState.Direct

    /**
     * Kept after onCreate because the Direct screen picks its graphic from it.
     */
    private var displayType: FeedbackConfig = FeedbackConfig.Direct

    //----------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets back presses and outside taps close the dialog without going through onClick.
        isCancelable = true

        // With no activity attached, nothing is read and both fields keep their Direct defaults.
        activity?.let{context ->

            if(savedInstanceState == null){

                // The completion flag picks which setting to read, and only that branch's counter
                // is reset to 0. For example, if completed and the stored value is "Filtered",
                // displayType becomes Filtered and the first screen is Filter.
                val displayPref = if(CoreSettingsAccessor.isCompleted(context)){
                    val complete = getFeedbackConfigComplete(context)
                    CoreSettingsAccessor.setCompleteCount(context, 0)
                    complete
                } else {
                    val terminate = getFeedbackConfigTerminate(context)
                    CoreSettingsAccessor.setTerminateCount(context, 0)
                    terminate
                }

                // Set before the parse so that any name valueOf rejects leaves Direct in place;
                // the exception is only printed.
                displayType = FeedbackConfig.Direct
                try {
                    displayType = FeedbackConfig.valueOf(displayPref)
                }
                catch (e: Exception){
                    e.printStackTrace()
                }

                // Only Filtered and Direct set a starting state.
                when(displayType){
                    FeedbackConfig.Filtered ->
                        currentState = FeedbackState.Filter

                    FeedbackConfig.Direct ->
                        currentState = FeedbackState.Direct

                    else -> {}
                }

            }

        }
    }

    //----------------------------------------------------------------------------------------------

    override fun dismiss() {
        // hide the cursor of the feedback field before the dialog goes away
        view?.findViewById<AppCompatEditText>(R.id.feedbackEditable)?.let { editable ->
            editable.isCursorVisible = false
        }

        super.dismiss()
    }

    //----------------------------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without attaching, because the returned view is attached by the DialogFragment
        // itself.
        val view = inflater.inflate(R.layout.layout_feedback_dialog, container, false)

        if(view == null){
            dismiss()
            return view
        }

        // Clears the window's own background so only the inflated layout's drawing shows.
        dialog.window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        // All three buttons share this fragment as listener; onClick tells them apart by view id.
        view.findViewById<AppCompatButton>(R.id.positiveButton).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.neutralButton).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.negativeButton).setOnClickListener(this)

        // Draws the starting screen and sets currentState to it.
        displayState(view, currentState)

        return view
    }

    //----------------------------------------------------------------------------------------------

    private fun displayState(view: View?, state: FeedbackState){

        // Dimensions are rounded to whole pixels because setPadding takes ints.
        val fullSize = resources.getDimension(R.dimen.Feedback_Dialog_Padding).roundToInt()
        val padSize = resources.getDimension(R.dimen.Dialog_Graphic_Padding).roundToInt()

        // Only non-phone devices adjust layout by orientation. Portrait shows the title graphic
        // with the smaller top padding. Landscape hides the graphic and pads all four sides
        // equally. Other orientations, and all phones, keep the layout's own values.
        if (!DeviceInfo.isPhone(activity)) {
            when (DeviceInfo.getOrientation(activity)) {
                DeviceOrientation.Portrait -> {
                    view?.findViewById<ImageView>(R.id.titleGraphic)?.let {
                        it.visibility = View.VISIBLE
                    }
                    view?.findViewById<LinearLayout>(R.id.contentLayout)?.let {
                        it.setPadding(fullSize, padSize, fullSize, fullSize)
                    }
                }
                DeviceOrientation.Landscape -> {
                    view?.findViewById<ImageView>(R.id.titleGraphic)?.let {
                        it.visibility = View.GONE
                    }
                    view?.findViewById<LinearLayout>(R.id.contentLayout)?.let {
                        it.setPadding(fullSize, fullSize, fullSize, fullSize)
                    }
                }
                else -> {
                    // no change
                }
            }
        }

        // Each branch sets every relevant view explicitly, since a screen can follow a different
        // one in the same view.
        when(state) {
            // Written-feedback screen: the text field is shown and the neutral button hidden.
            FeedbackState.Feedback -> {
                view?.findViewById<AppCompatTextView>(R.id.titleText)?.let { textView ->
                    textView.setText(R.string.Feedback_Routed_Message)
                }
                view?.findViewById<AppCompatEditText>(R.id.feedbackEditable)?.let {editText ->
                    editText.visibility = View.VISIBLE
                    // Moves focus into the field so typing can start at once.
                    editText.requestFocus()
                }
                view?.findViewById<AppCompatButton>(R.id.positiveButton)?.let {button ->
                    button.setText(R.string.Feedback_Routed_Button_Positive)
                    button.visibility = View.VISIBLE
                }
                view?.findViewById<AppCompatButton>(R.id.neutralButton)?.let { button ->
                    button.visibility = View.GONE
                }
                view?.findViewById<AppCompatButton>(R.id.negativeButton)?.let { button ->
                    button.setText(R.string.Feedback_Routed_Button_Negative)
                    button.visibility = View.VISIBLE
                }
                view?.findViewById<ImageView>(R.id.titleGraphic)?.let { imageView ->
                    imageView.setImageResource(R.drawable.feedback_bad)
                }
            }
            // Question screen, with the app name inserted into the message; only the positive and
            // negative buttons are shown.
            FeedbackState.Filter -> {
                view?.findViewById<AppCompatTextView>(R.id.titleText)?.let { textView ->
                    textView.text = getString(R.string.Feedback_Filter_Message, getString(R.string.app_name));
                }
                view?.findViewById<AppCompatEditText>(R.id.feedbackEditable)?.let {editText ->
                    editText.visibility = View.GONE
                }
                view?.findViewById<AppCompatButton>(R.id.positiveButton)?.let { button ->
                    button.setText(R.string.Feedback_Filter_Button_Positive)
                    button.visibility = View.VISIBLE
                }
                view?.findViewById<AppCompatButton>(R.id.neutralButton)?.let {button ->
                    button.visibility = View.GONE
                }
                view?.findViewById<AppCompatButton>(R.id.negativeButton)?.let {button ->
                    button.setText(R.string.Feedback_Filter_Button_Negative)
                    button.visibility = View.VISIBLE
                }
                view?.findViewById<ImageView>(R.id.titleGraphic)?.let {imageView ->
                    imageView.setImageResource(R.drawable.feedback_ask)
                }
            }
            // The only screen that shows all three buttons.
            FeedbackState.Direct -> {
                view?.findViewById<AppCompatTextView>(R.id.titleText)?.let {textView ->
                    textView.text =  getString(R.string.Feedback_Direct_Message, getString(R.string.app_name))
                }
                view?.findViewById<AppCompatEditText>(R.id.feedbackEditable)?.let {editText ->
                    editText.visibility = View.GONE
                }
                view?.findViewById<AppCompatButton>(R.id.positiveButton)?.let { button ->
                    button.setText(R.string.Feedback_Direct_Button_Positive)
                    button.visibility = View.VISIBLE
                }
                view?.findViewById<AppCompatButton>(R.id.neutralButton)?.let{button ->
                    button.setText(R.string.Feedback_Direct_Button_Neutral)
                    button.visibility = View.VISIBLE
                }
                view?.findViewById<AppCompatButton>(R.id.negativeButton)?.let {button ->
                    button.setText(R.string.Feedback_Direct_Button_Negative)
                    button.visibility = View.VISIBLE
                }
                // Filtered reaches Direct only after a positive answer on the Filter screen, so it
                // gets the good graphic. Otherwise Direct is the first screen and keeps the ask
                // graphic.
                when(displayType){
                    FeedbackConfig.Filtered -> {
                        view?.findViewById<ImageView>(R.id.titleGraphic)?.let { imageView ->
                            imageView.setImageResource(R.drawable.feedback_good)
                        }
                    }
                    FeedbackConfig.None, FeedbackConfig.Direct -> {
                        view?.findViewById<ImageView>(R.id.titleGraphic)?.let { imageView ->
                            imageView.setImageResource(R.drawable.feedback_ask)
                        }
                    }
                    else -> {}
                }
            }
        }

        // Must be updated here because onClick branches on currentState, not on which views are
        // visible.
        currentState = state
    }

    //----------------------------------------------------------------------------------------------

    override fun onClick(view: View) {

        val buttonSelected = view.id

        activity?.let{ context ->

            when(currentState){

                // On the Filter screen the positive button leads to Direct; any other button leads
                // to Feedback.
                FeedbackState.Filter -> {
                    if(buttonSelected == R.id.positiveButton){
                        displayState(this.view, FeedbackState.Direct)
                    }
                    else {
                        displayState(this.view, FeedbackState.Feedback)
                    }
                }

                FeedbackState.Direct -> {

                    if(buttonSelected == R.id.positiveButton){
                        // Navigates back first, then opens the dashboard. Tablet layouts call
                        // openDashboard without a locale; other layouts pass the current locale.
                        UiNavigator.navigateBack(context)
                        if(DeviceInfo.isTabletLayout()){
                            UiNavigator.openDashboard(context)
                        }
                        else {
                            UiNavigator.openDashboard(context, LocaleHelper.getLocale(context))
                        }
                        dismiss()
                    }
                    else if(buttonSelected == R.id.negativeButton){
                        dismiss()
                        UiNavigator.navigateBack(context)
                    }
                    else {
                        dismiss()
                    }
                }

                FeedbackState.Feedback -> {
                    if(buttonSelected == R.id.positiveButton){

                        val body: String? = this.view?.findViewById<AppCompatEditText>(R.id.feedbackEditable)?.text.toString()

                        // Empty text keeps the dialog open, so the user must type something before
                        // the positive button submits.
                        if(body != null && body.isNotEmpty()){
                            // The submitted text is recorded through AnalyticsLogger under
                            // "Dashboard", then the dialog closes and navigation goes back.
                            AnalyticsLogger.logInfo(context, "Dashboard", "Feedback info: ${this.view?.findViewById<AppCompatEditText>(R.id.feedbackEditable)?.text}")
                            dismiss()
                            UiNavigator.navigateBack(context)
                        } else{
                            // do nothing, no submit without text in the feedback field
                        }
                    }
                    else {
                        // The negative button leaves without sending anything.
                        dismiss()
                        UiNavigator.navigateBack(context)
                    }
                }
            }

        }
    }

}

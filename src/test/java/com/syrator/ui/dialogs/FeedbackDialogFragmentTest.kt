/*
 * Exercises the feedback prompt that SurveyActivity shows after back is pressed, through the
 * buttons of each of its steps. attach stores the given preferences before the activity is built,
 * so the prompt reads them. filtered sets a completion count of 1 with the Filtered config, and
 * left reports whether the prompt and the survey screen have closed.
 */
package com.syrator.ui.dialogs

import android.content.Intent
import android.os.Looper
import android.widget.*
import com.elrevex.mobile.SurveyActivity
import com.syrator.core.preferences.PreferenceStore
import com.syrator.ui.R
import com.syrator.ui.UiNavigator
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FeedbackDialogFragmentTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private lateinit var activity: SurveyActivity
    private lateinit var dialog: FeedbackDialogFragment

    private fun attach(vararg prefs: Pair<String, String>) {
        prefs.forEach { PreferenceStore.put(ctx, it.first, it.second) }
        activity = Robolectric.buildActivity(SurveyActivity::class.java, Intent(ctx, SurveyActivity::class.java)
            .putExtra(SurveyActivity.EXTRA_URL, "http://127.0.0.1:8765/panel/take/501")).setup().get()
        // Pressing back brings up the prompt; idling lets the fragment transaction finish before
        // the prompt is looked up by its tag.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        dialog = activity.supportFragmentManager.findFragmentByTag("FeedbackPromptDialogFragment") as FeedbackDialogFragment
    }

    private fun filtered() = attach("COMPLETE_COUNT" to "1", "FEEDBACK_CONFIG_COMPLETE" to "Filtered")

    private fun press(vararg ids: Int) = ids.forEach {
        dialog.view!!.findViewById<Button>(it).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether the dialog is gone, and the survey screen below it. */
    private fun left() = "${!dialog.isAdded} ${activity.isFinishing}"

    @Test
    fun filterYesThenRateOpensTheLauncher() {
        filtered()
        val title = dialog.view!!.findViewById<TextView>(R.id.titleText)
        // Once the prompt is shown, COMPLETE_COUNT reads 0, and the first step asks whether the
        // user enjoys the app.
        assertEquals("0 Are you enjoying Elrevex?", PreferenceStore.get(ctx, "COMPLETE_COUNT", "") + " " + title.text)
        press(R.id.positiveButton)
        assertEquals("Would you rate Elrevex in the store?", title.text.toString())
        // Agreeing a second time closes both the prompt and the survey screen and starts the
        // launcher with the en_US locale.
        press(R.id.positiveButton)
        assertEquals("true true", left())
        val launcher = shadowOf(activity).nextStartedActivity
        assertEquals("{android.intent.category.LAUNCHER} en_US", "${launcher.categories} ${launcher.getSerializableExtra(UiNavigator.EXTRA_LOCALE)}")
    }

    @Test
    fun feedbackLogsTextAndCancelLeaves() {
        filtered()
        // Declining and then agreeing leads to a feedback step, so nothing closes yet.
        press(R.id.negativeButton, R.id.positiveButton)
        assertEquals("false false", left())
        dialog.view!!.findViewById<EditText>(R.id.feedbackEditable).setText("Too long")
        press(R.id.positiveButton)
        assertEquals("Feedback info: Too long", ShadowLog.getLogsForTag("Dashboard").last().msg)
        assertEquals("true true", left())

        filtered()
        // Declining twice closes both without asking for feedback.
        press(R.id.negativeButton, R.id.negativeButton)
        assertEquals("true true", left())
    }

    @Test
    fun unknownConfigKeepsDirect() {
        // A TERMINATE_COUNT of 3 with the config value Sometimes still has its count reset to 0
        // once the prompt is shown.
        attach("TERMINATE_COUNT" to "3", "FEEDBACK_CONFIG_TERMINATE" to "Sometimes")
        assertEquals("0", PreferenceStore.get(ctx, "TERMINATE_COUNT", ""))
        press(R.id.neutralButton)
        // The neutral button removes the prompt but leaves the survey screen open.
        assertEquals("true false", left())

        // With no preferences stored, declining closes both and starts no other activity.
        attach()
        press(R.id.negativeButton)
        assertEquals("true true", left())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

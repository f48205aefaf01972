/*
 * Drives DashboardActivity against PanelServer's data file. It covers the rows the server returns,
 * one survey taken in SurveyActivity through its web page and a barcode media question, and what
 * error codes do to the dashboard and to SurveyListLoader. Before each test signIn starts the
 * server and signs a member in, and after each test stopServer stops it. The activity controller
 * is a field, but launchAndLoad is what sets it up and waits for rows. Tests change replies by
 * putting codes into server.extraCodes and change the client by writing PreferenceStore.
 */
package com.elrevex.mobile

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrevex.stubs.PanelServer
import com.syrator.core.preferences.PreferenceStore
import com.syrator.data_interface.view_models.surveys.Mission
import com.syrator.ui.dialogs.FeedbackDialogFragment
import com.syrator.ui.media.MediaQuestionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class DashboardActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * fromDataFile() returns a server that is not started yet. signIn starts it before every test.
     */
    private val server = PanelServer.fromDataFile()

    @Before
    fun signIn() {
        server.start()
        server.signInMember(context)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Building the controller does not run onCreate. That happens only in setup() inside
     * launchAndLoad, after signIn has signed the member in.
     */
    private val launcher = Robolectric.buildActivity(DashboardActivity::class.java)

    private fun launchAndLoad(): DashboardActivity {
        val activity = launcher.setup().get()
        // The adapter can still be empty after setup. Polling every 20 ms while idling the main
        // looper lets the load finish; after 10 s the activity is returned anyway, so a slow load
        // fails the row count instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.adapter.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun showsTheSurveysTheServerReturned() {
        val activity = launchAndLoad()
        val list = activity.findViewById<RecyclerView>(R.id.survey_list)
        assertEquals(4, list.adapter!!.itemCount)

        // The w360dp-h1000dp qualifier makes the screen tall enough for every row to be laid out.
        // Without that, findViewHolderForAdapterPosition could return null for position 1 or 3.
        val mission = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Store visit", mission.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("500", mission.findViewById<TextView>(R.id.points_numeric_value).text.toString())
        assertEquals(View.VISIBLE, mission.findViewById<View>(R.id.barcodeIcon).visibility)
        assertEquals(View.GONE, mission.findViewById<View>(R.id.audioIcon).visibility)
        assertTrue(activity.adapter.surveys[1] is Mission)

        val marketing = list.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals(View.VISIBLE, marketing.findViewById<View>(R.id.tapestryIcon).visibility)
        assertEquals(View.GONE, marketing.findViewById<View>(R.id.points_numeric_value).visibility)
    }

    /** A clicked survey opens in the survey screen, whose page hands media questions on; back asks for feedback. */
    @Test
    fun surveyScreenRunsTheSurveysMediaQuestionsAndAsksForFeedbackOnBack() {
        val activity = launchAndLoad()
        val list = activity.findViewById<RecyclerView>(R.id.survey_list)
        // itemClickable is the view that reacts to the tap. Under Robolectric the click only
        // records the started intent, so the next line builds SurveyActivity from that intent by
        // hand.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.itemClickable).performClick()
        val survey = Robolectric.buildActivity(SurveyActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // single() also asserts that the survey screen hosts exactly one fragment. The root view
        // of that fragment is the WebView.
        val page = survey.supportFragmentManager.fragments.single().view as WebView
        assertEquals("true http://127.0.0.1:8765/panel/take/502", "${page.settings.javaScriptEnabled} ${shadowOf(page).lastLoadedUrl}")

        shadowOf(context).grantPermissions(CAMERA)
        // The object registered with the page under the name "SurveyApp" is the fragment itself.
        // The page's script calls requestMediaQuestion on it with a JSON event.
        val bridge = shadowOf(page).getJavascriptInterface("SurveyApp") as SurveyActivity.SurveyFragment
        // The call is made from a separate thread, as a WebView calls JavaScript interfaces off
        // the main thread. join waits for it to end, and the following idle() runs what it posted
        // to the main looper.
        Thread { bridge.requestMediaQuestion("""{"event":"barcode-capture","key":"code","qid":"q1","callback":"onScan"}""") }
            .apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(survey).nextStartedActivityForResult
        val media = Robolectric.buildActivity(MediaQuestionActivity::class.java, asked.intent).setup().get()
        // MediaQuestionActivity in turn started a scanner for a result. The test answers that with
        // RESULT_OK and a SCAN_RESULT extra, then hands the media activity's own result code and
        // intent back to the survey screen.
        shadowOf(media).receiveResult(shadowOf(media).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "4006381333931"))
        shadowOf(survey).receiveResult(asked.intent, shadowOf(media).resultCode, shadowOf(media).resultIntent)
        // The round ends with the page loading a javascript: URL that calls the callback named in
        // the request, onScan, with the scanned code as a string.
        assertEquals("javascript:(function(){  onScan('4006381333931') })()", shadowOf(page).lastLoadedUrl)

        // Back does not finish the survey screen at once. It shows the feedback prompt, which can
        // be found by its tag only after the looper runs.
        survey.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = survey.supportFragmentManager.findFragmentByTag("FeedbackPromptDialogFragment") as FeedbackDialogFragment
        // Declining the prompt finishes the survey screen. The dashboard underneath is not
        // finishing.
        prompt.view!!.findViewById<View>(R.id.negativeButton).performClick()
        assertTrue(survey.isFinishing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun forceUpgradeShowsItsMessageAndFatalCodesListNothing() {
        // Codes under the "activities" key are added to the server's reply for that request. With
        // 7 the dashboard shows an alert whose message is force_upgrade_message.
        server.extraCodes["activities"] = listOf(7)
        launchAndLoad()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(context.getString(R.string.force_upgrade_message), shadowOf(dialog).message.toString())

        server.extraCodes["activities"] = listOf(1)
        // Called directly, the loader still returns a result when the server adds code 1. That
        // result has no surveys and does not ask for a force upgrade.
        val failed = SurveyListLoader.load(context)!!
        assertTrue(failed.surveys.isEmpty())
        assertFalse(failed.needsForceUpgrade)

        // A token the server rejects, with no extra codes, also yields no surveys. The load clears
        // the stored auth token to an empty string.
        PreferenceStore.put(context, "auth_token", "blacklisted-token-666")
        server.extraCodes.clear()
        assertTrue(SurveyListLoader.load(context)!!.surveys.isEmpty())
        assertEquals("", PreferenceStore.getAuthToken(context))
    }
}

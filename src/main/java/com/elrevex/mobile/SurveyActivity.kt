package com.elrevex.mobile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.syrator.data_interface.media.MediaQuestionConfig
import com.syrator.ui.dialogs.FeedbackDialogFragment
import com.syrator.ui.media.MediaQuestionActivity

/**
 * The survey screen: the survey's page in a WebView. Leaving it, the member is asked how it went.
 */
class SurveyActivity : FragmentActivity() {

    private var feedbackAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, SurveyFragment()).commit()
        }
    }

    /** The first back attaches the feedback prompt, whose answers close this screen. */
    override fun onBackPressed() {
        if (feedbackAsked) {
            super.onBackPressed()
        } else {
            feedbackAsked = true
            FeedbackDialogFragment.attach(supportFragmentManager)
        }
    }

    /**
     * Loads the survey's url. The page asks for a media question by calling
     * `SurveyApp.requestMediaQuestion(json)` with the MediaQuestionConfig fields as JSON; the
     * capture's result goes back to the page's callback.
     */
    class SurveyFragment : Fragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            WebView(inflater.context).apply {
                settings.javaScriptEnabled = true
                webViewClient = WebViewClient()
                addJavascriptInterface(this@SurveyFragment, JAVASCRIPT_NAME)
                loadUrl(activity!!.intent.getStringExtra(EXTRA_URL)!!)
            }

        /** Called by the page's JavaScript, off the main thread. */
        @JavascriptInterface
        fun requestMediaQuestion(json: String) {
            val config = Gson().fromJson(json, MediaQuestionConfig::class.java)
            activity?.runOnUiThread { MediaQuestionActivity.launchForResult(this, MEDIA_QUESTION_REQUEST, config) }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
            MediaQuestionActivity.handleResult(activity, view as WebView?, resultCode, data)
    }

    companion object {
        const val EXTRA_URL = "survey_url"
        const val JAVASCRIPT_NAME = "SurveyApp"
        const val MEDIA_QUESTION_REQUEST = 7
    }
}

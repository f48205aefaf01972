/*
 * Runs one media answer for a question (a barcode scan, a photo, a video or an audio clip) and
 * returns the outcome to the screen that launched it. onCreate reads a MediaQuestionConfig from
 * the launching intent and dispatches on its event string to a capture method. Each capture method
 * first checks its permission group; if the permission is missing it requests it, and
 * onRequestPermissionsResult calls the same method again once it is granted. onActivityResult then
 * finishes with the scanned value, shows a preview with retake and upload buttons, or uploads at
 * once. The finish helpers put a status code and the config into the result intent, which the
 * companion's handleResult reads in the caller to run a JavaScript callback in a WebView or show a
 * dialog.
 */
package com.syrator.ui.media

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.zxing.integration.android.IntentIntegrator
import com.syrator.core.device.DeviceInfo
import com.syrator.core.logging.AnalyticsLogger
import com.syrator.core.permission.PermissionHelper
import com.syrator.core.permission.PermissionsGroup
import com.syrator.core.preferences.PreferenceStore
import com.syrator.data_interface.media.MediaQuestionConfig
import com.syrator.data_interface.media.MediaUploadService
import com.syrator.ui.R
import com.syrator.ui.dialogs.AboutDialogs
import java.io.File
import java.io.Serializable

/**
 * Acts as the click listener for both the retake and upload buttons, which onCreate wires to it.
 */
class MediaQuestionActivity : Activity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_media_question)
            findViewById<Button>(R.id.retakeBtn)?.setOnClickListener(this)
            findViewById<Button>(R.id.uploadBtn)?.setOnClickListener(this)
            if (intent.hasExtra(MEDIA_QUESTION_CONFIG)) {
                mediaQuestionConfig = intent.getSerializableExtra(MEDIA_QUESTION_CONFIG) as MediaQuestionConfig
                // With an empty event, launchMediaDevice would have nothing to dispatch on, so an
                // error result is returned before any capture starts.
                if (TextUtils.isEmpty(mediaQuestionConfig.event)) {
                    finishWithError("Error occurred while loading media question.", null)
                    return
                }
                launchMediaDevice()
            } else {
                // A placeholder config is assigned before finishing because finishWithError reads
                // the lateinit property, and reading it unassigned would throw.
                mediaQuestionConfig = MediaQuestionConfig()
                finishWithError("Error occurred while loading media question.", null)
            }
        } catch (e: Exception) {
            // Any exception during setup becomes an error result rather than a crash.
            finishWithError("Error in MediaQuestionActivity onCreate", e)
        }
    }

    override fun onClick(view: View) {
        try {
            // Buttons are matched by comparing view ids. A missing button gives null, which never
            // equals view.id, so the click is ignored.
            if (findViewById<Button>(R.id.retakeBtn)?.id == view.id) {
                retake()
            } else if (findViewById<Button>(R.id.uploadBtn)?.id == view.id) {
               upload()
            }
        } catch (e: Exception) {
            finishWithError("Error in onClick event handling ", e)
        }
    }

    /**
     * Unknown events finish as cancelled. For video, a true preference uses the in-app
     * VideoCaptureActivity and false uses the system camera intent; onRequestPermissionsResult
     * repeats this same choice.
     */
    private fun launchMediaDevice() {
        when (mediaQuestionConfig.event) {
            "barcode-capture" -> captureBarcode()
            "photo-capture" -> capturePhoto()
            "video-capture" -> if (PreferenceStore.isCustomVideoCaptureEnabled(this)) captureVideo() else customVideoCaptureFeature()
            "audio-capture" ->  captureAudio()
            else -> finishWithCancel()
        }
    }

    /**
     * All media types, audio and video included, are written to a file named by the config key in
     * the app's external Pictures directory. upload() rebuilds this path on its own, so capture
     * and upload find the same file only while the key is unchanged.
     */
    private fun getFileForConfig(): File =
        File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), mediaQuestionConfig.key)

    /**
     * Wraps the file as a content URI, using the package name as the FileProvider authority.
     * FileProvider throws if no provider with that authority covers this directory.
     */
    private fun getMediaUri(): Uri {
        val mediaFile = getFileForConfig()
        return FileProvider.getUriForFile(this, application.packageName, mediaFile)
    }

    /**
     * Because EXTRA_OUTPUT is set, the camera app writes the image straight to the file. It may
     * return no data intent, and onActivityResult does not require one for this request code.
     */
    private fun capturePhoto() {
        if (PermissionHelper.hasPermission(this, PermissionsGroup.CAMERA)) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getMediaUri())
            // A null result means no installed app handles the capture action, so the activity
            // finishes with an error instead of waiting for a result.
            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult(intent, PHOTO_CAPTURE_REQUEST)
            } else {
                finishWithError("Could not resolve activity for Capture Photo Intent", null)
            }
        } else {
            PermissionHelper.requestPermission(this, PermissionsGroup.CAMERA, PHOTO_CAPTURE_PERMISSIONS)
        }
    }

    /**
     * The in-app recorder receives a plain file path rather than the FileProvider URI, plus the
     * configured maximum time.
     */
    private fun captureVideo() {
        if (PermissionHelper.hasPermission(this, PermissionsGroup.VIDEO)) {
            val intent = Intent(this, VideoCaptureActivity::class.java)
            intent.putExtra(VideoCaptureActivity.VIDEO_PATH, getFileForConfig().path)
            // The cast selects the Serializable overload of putExtra, so the config value is
            // passed through as it is.
            intent.putExtra(VideoCaptureActivity.VIDEO_MAX_DURATION_KEY, mediaQuestionConfig.video_max_time as Serializable?)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, VIDEO_CAPTURE_REQUEST)
        } else {
            PermissionHelper.requestPermission(this, PermissionsGroup.VIDEO, VIDEO_CAPTURE_PERMISSIONS)
        }
    }

    private fun customVideoCaptureFeature() {
        if (PermissionHelper.hasPermission(this, PermissionsGroup.CAMERA)) {
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getMediaUri())
            // EXTRA_DURATION_LIMIT is read in seconds by the camera app.
            intent.putExtra(
                MediaStore.EXTRA_DURATION_LIMIT,
                mediaQuestionConfig.video_max_time ?: 300
            ) // default is 5 minutes

            // A configured quality of 1 wins; otherwise the quality depends on the platform version
            if (!DeviceInfo.isLegacyDevice()) {
                // This block runs only when DeviceInfo.isLegacyDevice() is false; legacy devices
                // get no EXTRA_VIDEO_QUALITY, so the camera app's default applies. For example, a
                // video_quality of 2 gives 0 on KitKat or later and 1 on earlier versions.
                if (mediaQuestionConfig.video_quality == 1) {
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1) //High Quality
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0) //Low Quality
                } else {
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1) //High Quality
                }
            }
            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult(intent, VIDEO_CAPTURE_REQUEST)
            } else {
                finishWithError("Could not resolve activity for Capture Video Intent", null)
            }
        } else {
            PermissionHelper.requestPermission(this, PermissionsGroup.CAMERA, VIDEO_CAPTURE_PERMISSIONS)
        }
    }

    private fun captureAudio() {
        if (PermissionHelper.hasPermission(this, PermissionsGroup.AUDIO)) {
            val intent = Intent(this, AudioCaptureActivity::class.java)
            intent.putExtra(AudioCaptureActivity.AUDIO_URI, Uri.fromFile(getFileForConfig()))
            intent.putExtra(AudioCaptureActivity.AUDIO_MAX_DURATION_KEY, mediaQuestionConfig.audio_max_time as Serializable?)

            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult(intent, AUDIO_CAPTURE_REQUEST)
            } else {
                finishWithError("Could not resolve activity for Capture Audio Intent", null)
            }
        } else {
            PermissionHelper.requestPermission(this, PermissionsGroup.AUDIO, AUDIO_CAPTURE_PERMISSIONS)
        }
    }

    /**
     * The ZXing IntentIntegrator starts the scanner under its own request code. onActivityResult
     * therefore recognises the scan by the config event, not by a request code defined here.
     */
    private fun captureBarcode() {
        if (PermissionHelper.hasPermission(this, PermissionsGroup.CAMERA)) {
            val scanIntegrator = IntentIntegrator(this)
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            scanIntegrator.initiateScan()
        } else {
            PermissionHelper.requestPermission(this, PermissionsGroup.CAMERA, BARCODE_CAPTURE_PERMISSIONS)
        }
    }

    /**
     * The order of checks matters. A cancel is handled first, so every cancelled capture, scans
     * included, finishes cancelled. Barcode results are matched by event, and only video and audio
     * must return a data URI. Then video goes to playback, audio uploads without a preview, and
     * any other request, such as a photo, shows the preview.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (RESULT_CANCELED == resultCode) {
            finishWithCancel()
        } else if ("barcode-capture" == mediaQuestionConfig.event) {
            val scanResult = IntentIntegrator.parseActivityResult(
                requestCode,
                resultCode,
                intent
            )
            // parseActivityResult returns null when the request code is not the integrator's, and
            // the contents can also be null. Both cases reach handleResult as an empty value,
            // which shows the error dialog.
            if (scanResult != null) {
                finishBarcodeCapture(scanResult.contents)
            } else {
                finishBarcodeCapture(null)
            }
        } else if ((requestCode == VIDEO_CAPTURE_REQUEST || requestCode == AUDIO_CAPTURE_REQUEST) && (intent == null || intent.data == null)) {
            val errorMessage = String.format("Media Uri is null requestCode[%d] resultCode[%d]", requestCode, resultCode)
            finishWithError(errorMessage, null)
        } else {
            if (VIDEO_CAPTURE_REQUEST == requestCode) {
                videoPlaybackController()
            } else if (AUDIO_CAPTURE_REQUEST == requestCode) {
                upload()
            } else {
                showPreview()
            }
        }
    }

    /**
     * Sets up the preview for a recorded video. It enables upload, shows both containers and loads
     * the file through its FileProvider URI. seekTo(100) positions playback 100 ms in before
     * anything starts. The play_pause image toggles playback and swaps its icon, and the
     * completion listener resets the icon to play.
     */
    private fun videoPlaybackController() {
        findViewById<Button>(R.id.uploadBtn)?.isEnabled = true

        findViewById<LinearLayout>(R.id.mediaPreview)?.visibility = View.VISIBLE

        findViewById<RelativeLayout>(R.id.video_viewer_container)?.visibility = View.VISIBLE
        findViewById<VideoView>(R.id.video_view)?.setVideoURI(getMediaUri())

        findViewById<VideoView>(R.id.video_view)?.seekTo(100)
        findViewById<VideoView>(R.id.video_view)?.setOnCompletionListener(object :
                MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                findViewById<ImageView>(R.id.play_pause)?.setImageResource(android.R.drawable.ic_media_play)
            }
        })
        findViewById<ImageView>(R.id.play_pause)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // findViewById is called again on every click, so the null check must come before
                // the non-null assertion on the same lookup.
                if (null != findViewById<VideoView>(R.id.video_view) && findViewById<VideoView>(R.id.video_view)!!.isPlaying) {
                    findViewById<VideoView>(R.id.video_view)?.pause()
                    findViewById<ImageView>(R.id.play_pause)?.setImageResource(android.R.drawable.ic_media_play)
                } else {
                    findViewById<VideoView>(R.id.video_view)?.start()
                    findViewById<ImageView>(R.id.play_pause)?.setImageResource(android.R.drawable.ic_media_pause)
                }
            }
        })

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            // Denied or interrupted: asking again would only repeat the request.
            finishWithCancel()
        } else if (requestCode == PHOTO_CAPTURE_PERMISSIONS) {
            // Once the permission is granted, the same capture method runs again. Its
            // hasPermission check now passes and the capture intent starts.
            capturePhoto()
        } else if (requestCode == VIDEO_CAPTURE_PERMISSIONS) {
            if (PreferenceStore.isCustomVideoCaptureEnabled(this)) captureVideo() else customVideoCaptureFeature()
        } else if (requestCode == AUDIO_CAPTURE_PERMISSIONS) {
            captureAudio()
        } else if (requestCode == BARCODE_CAPTURE_PERMISSIONS) {
            captureBarcode()
        } else {
            // Request codes that do not belong to this activity are passed to the default handler.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Shows the captured image, or a thumbnail for video, in the shared imageView. A thumbnail
     * failure is only logged, and the preview and upload button are still shown. Other events draw
     * nothing but still enable upload.
     */
    private fun showPreview() {
        when (mediaQuestionConfig.event) {
            "photo-capture" -> findViewById<ImageView>(R.id.imageView)?.setImageURI(getMediaUri())
            "video-capture" -> try {
                val bitmap = ThumbnailUtils.createVideoThumbnail(
                    getMediaUri().path,
                    MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
                )
                findViewById<ImageView>(R.id.imageView)?.setImageBitmap(bitmap)
            } catch (e: Exception) {
                AnalyticsLogger.logError(this, "Survey", "Unable to create thumbnail for video", e)
            }
            else -> { }
        }

        findViewById<Button>(R.id.uploadBtn)?.isEnabled = true
        findViewById<LinearLayout>(R.id.mediaPreview)?.visibility = View.VISIBLE
    }

    /**
     * Assigned in onCreate and read by the dispatch, capture, preview, upload and finish paths.
     */
    private lateinit var mediaQuestionConfig: MediaQuestionConfig
    /**
     * Hides the preview and disables upload before relaunching the same capture path, so the
     * earlier result cannot be uploaded while a new capture is pending. The new result reaches
     * onActivityResult as before.
     */
    fun retake() {
        findViewById<Button>(R.id.uploadBtn)?.isEnabled = false
        findViewById<LinearLayout>(R.id.mediaPreview)?.visibility = View.GONE
        try {
            launchMediaDevice()
        } catch (e: Exception) {
            finishWithError("Error in launching media device for retake", e)
        }
    }

    /**
     * Rebuilds the media file path from the config key and checks its size. It then hands the file
     * to MediaUploadService.startUpload and finishes with success as soon as that call returns.
     * Exceptions here are only logged, and the activity stays open.
     */
    private fun upload() {
        try {
            var mediaFile: File? = null
            when (mediaQuestionConfig.event) {
                "video-capture", "audio-capture", "photo-capture" -> mediaFile = File(
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    mediaQuestionConfig.key
                )
                else -> finishWithCancel()
            }
            // Files shorter than 100 bytes count as empty. For example, a 50-byte file gives an
            // error result, and so does a missing file, because File.length() returns 0 for it.
            if (mediaFile != null && mediaFile.length() >= 100) {
                MediaUploadService.startUpload(this, mediaFile, mediaQuestionConfig, R.mipmap.ic_launcher)
                finishWithSuccess()
            } else {
                finishWithError("Media File is null or empty for mediaQuestion $mediaQuestionConfig", null)
            }
        } catch (e: Exception) {
            AnalyticsLogger.logError(
                this,
                "Survey",
                "Error in MediaQuestionActivity.upload() : MediaQuestionConfig[$mediaQuestionConfig]",
                e
            )
        }
    }

    /**
     * Shorthand that uses the generic localized error string as the message shown to the user.
     */
    private fun finishWithError(errorMessage: String, e: Exception?) {
        finishWithError(R.string.Overlay_Hud_GeneralError, errorMessage, e)
    }

    /**
     * The request codes are distinct so that onActivityResult and onRequestPermissionsResult can
     * tell each capture apart. The string keys are shared between the finish helpers, which write
     * the result intent, and handleResult, which reads it.
     */
    companion object {
        private const val PHOTO_CAPTURE_REQUEST = 113
        private const val PHOTO_CAPTURE_PERMISSIONS = 114
        private const val VIDEO_CAPTURE_REQUEST = 117
        private const val VIDEO_CAPTURE_PERMISSIONS = 118
        private const val AUDIO_CAPTURE_REQUEST = 121
        private const val AUDIO_CAPTURE_PERMISSIONS = 122
        private const val BARCODE_CAPTURE_PERMISSIONS = 125
        private const val MEDIA_QUESTION_CONFIG = "media-question-config"
        private const val MEDIA_QUESTION_RESULT = "media-question-result"
        private const val MEDIA_ERROR_MESSAGE_LOCALIZE = "localize-message"
        /**
         * Status values for the MEDIA_QUESTION_RESULT extra. handleResult treats a missing extra
         * as the error code.
         */
        private const val MEDIA_RESPONSE_ERR_CODE = 2
        private const val MEDIA_RESPONSE_SUCCESS_CODE = 3
        private const val BARCODE_CAPTURE_RESULT = "barcode-capture-result"
        private const val DEFAULT_BARCODE_CALLBACK = "BarcodeCallback"
        private const val DEFAULT_CALLBACK = "ResultCallback"

        /**
         * The result returns to the fragment's onActivityResult under the given request code. The
         * caller is expected to pass it on to handleResult together with the WebView.
         */
        fun launchForResult(fragment: Fragment?, requestCode: Int, mediaQuestionConfig: MediaQuestionConfig) {
            val intent = Intent(fragment?.activity, MediaQuestionActivity::class.java)
            intent.putExtra(
                MEDIA_QUESTION_CONFIG,
                mediaQuestionConfig
            )
            fragment?.startActivityForResult(intent, requestCode)
        }

        /**
         * Turns the activity's result into a WebView call or a dialog. Null arguments, a cancel,
         * or a missing config produce nothing. Error results arrive as RESULT_OK too, so they are
         * told apart by event and status code. A non-empty barcode calls the callback with the
         * scanned value. A success status calls the callback with the question id, and any other
         * outcome shows a dialog.
         */
        fun handleResult(activity: Activity?, webView: WebView?, resultCode: Int, data: Intent?) {
            if (null == activity || null == webView || null == data || Activity.RESULT_CANCELED == resultCode) return
            if (null == data.getSerializableExtra(MEDIA_QUESTION_CONFIG)) return
            val mediaQuestionConfig =
                    data.getSerializableExtra(MEDIA_QUESTION_CONFIG) as MediaQuestionConfig?
            if ("barcode-capture" == mediaQuestionConfig?.event) {
                val barcodeValue = data.getStringExtra(BARCODE_CAPTURE_RESULT)
                if (!TextUtils.isEmpty(barcodeValue)) {
                    var callback = mediaQuestionConfig?.callback
                    // With no configured callback, the default function name is used, and trim
                    // strips leading and trailing spaces and control characters from the name.
                    if (TextUtils.isEmpty(callback)) callback = DEFAULT_BARCODE_CALLBACK
                    try {
                        // Escape the scanned value so it stays inside the JavaScript string literal
                        val url = String.format(
                            "javascript:(function(){  %s('%s') })()", callback?.trim { it <= ' ' },
                            escapeJsString(barcodeValue!!)
                        )
                        // For example, callback onScan with the value it's produces
                        // javascript:(function(){  onScan('it\'s') })().
                        webView.loadUrl(url)
                    } catch (e: Exception) {
                        AnalyticsLogger.logError(activity, "Survey", "Error in barcode handleResult", e)
                        val messageTitle = ""
                        val messageBody = activity.getString(R.string.Survey_Refinement_SubmissionErrorMessage)
                        val cancel = activity.getString(R.string.ok)
                        AboutDialogs.show(activity, messageTitle, messageBody, cancel)
                    }
                } else {
                    val messageTitle = ""
                    val messageBody = activity.getString(R.string.Survey_Refinement_SubmissionErrorMessage)
                    val cancel = activity.getString(R.string.ok)
                    AboutDialogs.show(activity, messageTitle, messageBody, cancel)
                }
                return
            }
            // A missing status extra defaults to the error code, so an unrecognised result shows
            // the error dialog.
            val statusCode = data.getIntExtra(MEDIA_QUESTION_RESULT, MEDIA_RESPONSE_ERR_CODE)
            if (MEDIA_RESPONSE_ERR_CODE == statusCode) {
                val localizeMessage = data.getStringExtra(MEDIA_ERROR_MESSAGE_LOCALIZE)
                val cancel = activity.getString(R.string.ok)
                // The localized message was resolved by finishWithError inside the activity and
                // travels in the result intent.
                AboutDialogs.show(activity, "", localizeMessage, cancel)
            } else if (MEDIA_RESPONSE_SUCCESS_CODE == statusCode) {
                val errorMessage = String.format(
                    "MediaQuestionActivity.handleResult : resultCode[%d] statusCode[%d]  mediaQuestionConfig[%s]",
                    resultCode, statusCode, mediaQuestionConfig
                )
                AnalyticsLogger.logInfo(activity, "Survey", errorMessage)
                var callback = mediaQuestionConfig?.callback
                if (TextUtils.isEmpty(callback)) callback = DEFAULT_CALLBACK
                try {
                    val url = String.format(
                        "javascript:(function(){  %s( '%s') })()",
                        callback?.trim { it <= ' ' }, escapeJsString(mediaQuestionConfig?.qid.toString())
                    )
                    webView.loadUrl(url)
                } catch (e: Exception) {
                    AnalyticsLogger.logError(activity, "Survey", "Error in media question handleResult", e)
                    val messageTitle = ""
                    val messageBody = activity.getString(R.string.Survey_Refinement_SubmissionErrorMessage)
                    val cancel = activity.getString(R.string.ok)
                    AboutDialogs.show(activity, messageTitle, messageBody, cancel)
                }
            } else {
                val errorMessage = String.format(
                    "MediaQuestionActivity.handleResult : resultCode[%d] statusCode[%d]  mediaQuestionConfig[%s]",
                    resultCode, statusCode, mediaQuestionConfig
                )
                AnalyticsLogger.logError(activity, "Survey", errorMessage)
                val messageTitle = ""
                val messageBody = activity.getString(R.string.Survey_Refinement_SubmissionErrorMessage)
                val cancel = activity.getString(R.string.ok)
                AboutDialogs.show(activity, messageTitle, messageBody, cancel)
            }
        }

        // Encodes a value for use inside a single-quoted JavaScript string within a javascript: URL
        private fun escapeJsString(value: String): String {
            // The extra 16 characters only size the initial buffer; the builder grows as needed.
            // For example, a'b<c becomes a\'b\x3cc.
            val sb = StringBuilder(value.length + 16)
            for (c in value) {
                when (c) {
                    '\\' -> sb.append("\\\\")
                    '\'' -> sb.append("\\'")
                    '"' -> sb.append("\\\"")
                    '\n' -> sb.append("\\n")
                    '\r' -> sb.append("\\r")
                    '%' -> sb.append("\\x25")
                    '<' -> sb.append("\\x3c")
                    '>' -> sb.append("\\x3e")
                    '\u2028' -> sb.append("\\u2028")
                    '\u2029' -> sb.append("\\u2029")
                    else -> if (c < ' ') sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
                }
            }
            return sb.toString()
        }
    }
    
    /**
     * An error still uses RESULT_OK because handleResult ignores cancelled results. The status
     * code and localized message tell it to show the error dialog. The config is attached so that
     * handleResult passes its config check.
     */
    private fun finishWithError(localizedErrorMessageId: Int, errorMessage: String, e: Exception?) {
        AnalyticsLogger.logError(this, "Survey", errorMessage, e)
        val intent = Intent()
        intent.putExtra(MEDIA_QUESTION_RESULT, MEDIA_RESPONSE_ERR_CODE)
        intent.putExtra(MEDIA_QUESTION_CONFIG, mediaQuestionConfig)
        intent.putExtra(MEDIA_ERROR_MESSAGE_LOCALIZE, getString(localizedErrorMessageId))
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * A barcode result carries no status code. handleResult branches on the config event first and
     * reads only the barcode extra.
     */
    private fun finishBarcodeCapture(barcodeValue: String?) {
        val intent = Intent()
        intent.putExtra(BARCODE_CAPTURE_RESULT, barcodeValue)
        intent.putExtra(MEDIA_QUESTION_CONFIG, mediaQuestionConfig)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun finishWithSuccess() {
        val intent = Intent()
        intent.putExtra(MEDIA_QUESTION_RESULT, MEDIA_RESPONSE_SUCCESS_CODE)
        intent.putExtra(MEDIA_QUESTION_CONFIG, mediaQuestionConfig)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * A cancel carries no intent, so handleResult returns without showing anything.
     */
    private fun finishWithCancel() {
        setResult(RESULT_CANCELED, null)
        finish()
    }
}

/*
 * Runs each media question (photo, camera-app video, in-app video, audio and barcode) from the
 * survey page's request through MediaQuestionActivity and any capture screen. Each run ends at the
 * page's JavaScript callback and the upload to a local PanelServer; the failure paths are covered
 * too. launch sends the request through the survey fragment and builds the activity it starts.
 * Capture results are fed in with receiveResult or answer, and page passes the final result back
 * to the survey fragment. uploadsAndCallsBack then runs the queued upload by hand, using the work
 * items kept in the Jobs shadow's list, which is cleared before each test.
 */
package com.syrator.ui.media

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.elrevex.mobile.SurveyActivity
import com.elrevex.stubs.PanelServer
import com.google.zxing.integration.android.IntentIntegrator
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.Facing
import com.syrator.core.preferences.PreferenceStore
import com.syrator.data_interface.media.MediaUploadService
import com.syrator.ui.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaQuestionActivityTest.Jobs::class])
class MediaQuestionActivityTest {

    /** Keeps the work items Robolectric's scheduler drops. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    class Jobs : ShadowJobScheduler.ShadowJobSchedulerImpl() {
        @Implementation
        override fun enqueue(job: JobInfo, item: JobWorkItem) = super.enqueue(job, item).also { work += item.intent }
        /**
         * Kept in the companion object and so shared by all tests, which is why start clears it.
         */
        companion object { val work = mutableListOf<Intent>() }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = PanelServer.fromDataFile()
    private lateinit var host: SurveyActivity
    private val survey get() = host.supportFragmentManager.fragments.single() as SurveyActivity.SurveyFragment

    @Before
    fun start() {
        Jobs.work.clear()
        // FileProvider caches its roots, but each test has its own external folder
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The survey screen is built on a take URL; its fragment sends the media requests.
        host = Robolectric.buildActivity(SurveyActivity::class.java, Intent(app, SurveyActivity::class.java)
            .putExtra(SurveyActivity.EXTRA_URL, "http://127.0.0.1:8765/panel/take/501")).setup().get()
        server.start()
        server.signInMember(app)
    }

    @After
    fun stop() = server.stop()

    private fun launch(event: String, vararg granted: String, fields: String = ""): MediaQuestionActivity {
        shadowOf(app).grantPermissions(*granted)
        // The qid holds an apostrophe so the callback's escaping can be checked. fields is spliced
        // in right after qid, so it must begin with a comma.
        survey.requestMediaQuestion("""{"event":"$event","key":"answer","qid":"q'7"$fields}""")
        // The question activity is built from the intent the survey screen started.
        return Robolectric.buildActivity(MediaQuestionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Registers a camera activity for the action, so the capture intent resolves.
     */
    private fun camera(action: String) = shadowOf(app.packageManager).addResolveInfoForIntent(Intent(action),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Shoot" } })

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The survey page's fragment handing the result on to its WebView. */
    private fun page(activity: Activity) = (survey.view as WebView).also {
        // MEDIA_QUESTION_REQUEST is the request code the fragment handles media answers under. The
        // WebView is returned so its last loaded URL can be read.
        survey.onActivityResult(SurveyActivity.MEDIA_QUESTION_REQUEST, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    private fun answer(activity: Activity, code: Int, data: Intent?) =
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, code, data)

    private fun uploadsAndCallsBack(activity: MediaQuestionActivity, bytes: ByteArray, click: Boolean = true) {
        if (click) activity.findViewById<View>(R.id.uploadBtn).performClick()
        // The Kotlin escapes give 'q\'7' on the page: the apostrophe in the qid is escaped with a
        // backslash.
        assertEquals("javascript:(function(){  ResultCallback( 'q\\'7') })()", shadowOf(page(activity)).lastLoadedUrl)
        val service = Robolectric.buildService(MediaUploadService::class.java).create().get()
        // onHandleWork is protected, so it is called by reflection with the single queued intent,
        // which runs the upload at once.
        MediaUploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Jobs.work.single())
        val upload = server.uploads.single()
        // The server must get exactly one upload, with the request's key and qid and the very same
        // bytes.
        assertEquals(listOf("answer", "q'7", bytes.toList()), listOf(upload.key, upload.qid, upload.bytes.toList()))
    }

    @Test
    fun photoIsPermittedTakenRetakenAndUploaded() {
        camera(MediaStore.ACTION_IMAGE_CAPTURE)
        val activity = launch("photo-capture")
        // Nothing was granted, so the activity asks first; granting and reporting 0 (granted) lets
        // it start the camera.
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        // A first shot returned with RESULT_OK shows the preview, even though nothing was written
        // yet.
        answer(activity, Activity.RESULT_OK, null)
        val preview = activity.findViewById<View>(R.id.mediaPreview)
        assertEquals(View.VISIBLE, preview.visibility)
        // Retake hides the preview and starts a new capture.
        activity.findViewById<View>(R.id.retakeBtn).performClick()
        assertEquals(View.GONE, preview.visibility)
        val shot = shadowOf(activity).nextStartedActivityForResult.intent
        val out = shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI uses the app's own FileProvider authority, which is its package name.
        assertEquals(app.packageName, out.authority)
        // Values 0 to 299, cast to bytes, wrap around past 127.
        val photo = ByteArray(300) { it.toByte() }
        app.contentResolver.openOutputStream(out)!!.use { it.write(photo) }
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null)
        assertNotNull(activity.findViewById<ImageView>(R.id.imageView).drawable)
        uploadsAndCallsBack(activity, photo)
    }

    @Test
    fun videoFromTheCameraAppIsPlayedBackAndUploaded() {
        camera(MediaStore.ACTION_VIDEO_CAPTURE)
        val activity = launch("video-capture", CAMERA)
        val shot = shadowOf(activity).nextStartedActivityForResult.intent
        // No video_max_time was given, and the camera intent carries a limit of 300.
        assertEquals(300, shot.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0))
        val out = shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val video = ByteArray(400) { 7 }
        app.contentResolver.openOutputStream(out)!!.use { it.write(video) }
        // The result carries the output URI as its data, and the video player is shown.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, Intent().setData(out))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.video_viewer_container).visibility)
        uploadsAndCallsBack(activity, video)
    }

    @Test
    fun videoRecordedInTheAppWithItsLimitFlipsStopsAfterTwoSecondsAndIsUploaded() {
        // With custom_video_capture set, the in-app VideoCaptureActivity records instead of a
        // camera app, with video_max_time 60 passed as its limit.
        PreferenceStore.put(app, "custom_video_capture", "true")
        val activity = launch("video-capture", CAMERA, RECORD_AUDIO, fields = ",\"video_max_time\":60,\"audio_max_time\":9")
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(60, started.getIntExtra(VideoCaptureActivity.VIDEO_MAX_DURATION_KEY, 0))
        val recorder = Robolectric.buildActivity(VideoCaptureActivity::class.java, started).setup().get()
        val record = recorder.findViewById<View>(R.id.record_button)
        idle(1)
        recorder.findViewById<View>(R.id.flip_camera).performClick()
        assertEquals(Facing.FRONT, recorder.findViewById<CameraView>(R.id.camera).facing)
        record.performClick()
        idle(1)
        // Pressed one second into the recording, record does not stop it.
        record.performClick()
        assertFalse(recorder.isFinishing)
        idle(3)
        // Four seconds into the recording, record stops it and returns the video path as data.
        record.performClick()
        val path = started.getStringExtra(VideoCaptureActivity.VIDEO_PATH)!!
        assertEquals(path, shadowOf(recorder).resultIntent.dataString)
        // The recorder's result goes back to the question activity, which uploads the file's
        // bytes.
        shadowOf(activity).receiveResult(started, shadowOf(recorder).resultCode, shadowOf(recorder).resultIntent)
        uploadsAndCallsBack(activity, File(path).readBytes())
    }

    @Test
    fun videoWithALimitCountsDownAndEndsItselfButNotWithoutAPathOrACamera() {
        // Started directly, with a path and a 5-second limit.
        val path = File(app.cacheDir, "clip.mp4").path
        val limited = Intent(app, VideoCaptureActivity::class.java)
            .putExtra(VideoCaptureActivity.VIDEO_PATH, path).putExtra(VideoCaptureActivity.VIDEO_MAX_DURATION_KEY, 5)
        val recorder = Robolectric.buildActivity(VideoCaptureActivity::class.java, limited).setup().get()
        idle(1)
        recorder.findViewById<View>(R.id.record_button).performClick()
        idle(2)
        // Flipping while recording leaves the back camera in use.
        recorder.findViewById<View>(R.id.flip_camera).performClick()
        assertEquals(Facing.BACK, recorder.findViewById<CameraView>(R.id.camera).facing)
        // Two seconds into a 5-second limit, the countdown shows 3.
        assertEquals("3", recorder.findViewById<TextView>(R.id.video_countdown_timer).text.toString())
        idle(3)
        // After 5 seconds the recording ends by itself and returns the path.
        assertEquals(path, shadowOf(recorder).resultIntent.dataString)
        // Without a path extra the recorder finishes at once.
        assertTrue(Robolectric.buildActivity(VideoCaptureActivity::class.java).setup().get().isFinishing)

        val failed = Robolectric.buildActivity(VideoCaptureActivity::class.java, limited).setup().get()
        idle(1)
        // The camera is stopped before record is pressed.
        failed.findViewById<CameraView>(R.id.camera).stop()
        val button = failed.findViewById<ImageButton>(R.id.record_button)
        button.performClick()
        idle(6)
        assertFalse(failed.isFinishing)
        // Even after six seconds, past the 5-second limit, the screen stays open and the button
        // shows the record_white image again.
        assertEquals(R.drawable.record_white, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun audioIsRecordedPlayedSubmittedAndUploadedAtOnce() {
        val activity = launch("audio-capture", RECORD_AUDIO)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val recorder = Robolectric.buildActivity(AudioCaptureActivity::class.java, started).setup().get()
        recorder.findViewById<View>(R.id.btnStartRecording).performClick()
        // The file path comes from the AUDIO_URI extra that the question activity passed.
        val path = started.getParcelableExtra<Uri>(AudioCaptureActivity.AUDIO_URI)!!.path!!
        val audio = ByteArray(200) { 3 }
        File(path).writeBytes(audio)
        // Registering a 1000 ms duration with no preparation delay lets ShadowMediaPlayer play the
        // file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
        recorder.findViewById<View>(R.id.btnStopRecording).performClick()
        val play = recorder.findViewById<TextView>(R.id.btnPlay)
        play.performClick()
        // Play switches to Stop while playing, and back to Play when pressed again.
        assertEquals("Stop", play.text.toString())
        play.performClick()
        assertEquals("Play", play.text.toString())
        recorder.findViewById<View>(R.id.btnSubmit).performClick()
        shadowOf(activity).receiveResult(started, shadowOf(recorder).resultCode, shadowOf(recorder).resultIntent)
        // Submitting uploads at once, so no upload button is pressed.
        uploadsAndCallsBack(activity, audio, click = false)
    }

    @Test
    fun barcodeValueReachesThePageEscaped() {
        val activity = launch("barcode-capture", CAMERA)
        val scan = shadowOf(activity).nextStartedActivityForResult
        // Barcodes are scanned under IntentIntegrator's request code.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "a'b\\%0A<\n"))
        // The page gets the value with the apostrophe as \', the backslash as \\, % as \x25, < as
        // \x3c and the newline as \n.
        assertEquals("javascript:(function(){  BarcodeCallback('a\\'b\\\\\\x250A\\x3c\\n') })()", shadowOf(page(activity)).lastLoadedUrl)
    }

    @Test
    fun failuresEndInTheErrorDialogOrNothing() {
        // An empty event ends in the general error dialog.
        page(launch(""))
        assertEquals(app.getString(R.string.Overlay_Hud_GeneralError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // ShadowDialog keeps every dialog shown during the test, so each count below is one higher
        // than the last: one error dialog per failure.
        val dialogs = { it: Activity -> page(it); ShadowDialog.getShownDialogs().size }
        // Built with no intent, the activity also shows the error dialog.
        assertEquals(2, dialogs(Robolectric.buildActivity(MediaQuestionActivity::class.java).setup().get()))

        camera(MediaStore.ACTION_IMAGE_CAPTURE)
        val empty = launch("photo-capture", CAMERA)
        // Returned OK with no photo written; uploading then adds an error dialog and queues no
        // work.
        answer(empty, Activity.RESULT_OK, null)
        empty.findViewById<View>(R.id.uploadBtn).performClick()
        assertEquals(3, dialogs(empty))
        assertEquals(emptyList<Intent>(), Jobs.work)

        val cancelled = launch("photo-capture", CAMERA)
        answer(cancelled, Activity.RESULT_CANCELED, null)
        // A cancelled capture ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)

        // Audio without RECORD_AUDIO granted asks for it, and denying finishes the activity.
        val denied = launch("audio-capture")
        val asked = shadowOf(denied).lastRequestedPermission
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(denied.isFinishing)

        camera(MediaStore.ACTION_VIDEO_CAPTURE)
        val noUri = launch("video-capture", CAMERA)
        // A video result without a data URI ends in the error dialog.
        answer(noUri, Activity.RESULT_OK, null)
        assertEquals(4, dialogs(noUri))

        val noBarcode = launch("barcode-capture", CAMERA)
        // A scan result without SCAN_RESULT ends in the error dialog.
        answer(noBarcode, Activity.RESULT_OK, Intent())
        assertEquals(5, dialogs(noBarcode))
    }
}

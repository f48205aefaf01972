/*
 * Records one video with the camera library to a file path given in the launching intent and
 * returns that path as the activity result. onCreate reads the path and an optional limit in
 * seconds, sets up the back camera for video with audio, and prepares either a countdown or a
 * running chronometer. Taps on the record button start recording, and after more than two seconds
 * they stop it; a countdown reaching zero also stops it. Stopping leads the camera listener to
 * finishWithSuccess, which returns RESULT_OK with the path, while a missing path ends with
 * RESULT_CANCELED.
 */
package com.syrator.ui.media

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.TextView
import com.otaliastudios.cameraview.Audio
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.Facing
import com.otaliastudios.cameraview.Hdr
import com.otaliastudios.cameraview.SessionType
import com.otaliastudios.cameraview.VideoCodec
import com.syrator.core.logging.AnalyticsLogger
import com.syrator.ui.AppResourceIds
import java.io.File

internal class VideoCaptureActivity : Activity(), View.OnClickListener {

    /**
     * True between a successful start and stopRecording; it guards both start and stop and blocks
     * flipping the camera.
     */
    private var isRecording = false
    private var videoPath: String? = null
    /**
     * Recording limit in seconds; 0 means no limit.
     */
    private var maxDuration:Int = 0
    private var countDownTimer:CountDownTimer? = null

    companion object {
        const val VIDEO_PATH = "VIDEO_PATH"
        const val VIDEO_MAX_DURATION_KEY = "video_max_duration"
        private const val CLICKS_ENABLED_DELAY: Long = 900

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResourceIds.LayoutIds.activity_video_capture)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        if (intent != null && intent.extras != null) {
            videoPath = intent?.extras?.getString(VIDEO_PATH)
            if (intent?.extras?.get(VIDEO_MAX_DURATION_KEY) != null) {
                // The extra must be stored as an Int, since this cast fails for any other type.
                maxDuration = intent?.extras?.get(VIDEO_MAX_DURATION_KEY) as Int
            }
        }
        if (videoPath == null) {
            finishWithError("onCreate: Video Uri not found in the intent", null)
        }

        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.sessionType = SessionType.VIDEO
        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.audio = Audio.ON
        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.facing = Facing.BACK
        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.videoCodec = VideoCodec.DEVICE_DEFAULT
        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.hdr = Hdr.OFF
        findViewById<ImageButton>(AppResourceIds.ViewIds.record_button)?.setOnClickListener(this)
        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.addCameraListener(cameraListener)
        findViewById<ImageButton>(AppResourceIds.ViewIds.flip_camera)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Flipping needs both the toggle delay to have passed and no recording in
                // progress.
                if (!isPreventQuickClickToggle and !isRecording) {
                    isPreventQuickClickToggle = true
                    findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.toggleFacing()
                    // The flag set just above blocks further flips until this timer clears it
                    // CLICKS_ENABLED_DELAY ms later.
                    startFacingToggleQuickClickTimer()
                }
            }
        })

        if (maxDuration > 0) {
            findViewById<Chronometer>(AppResourceIds.ViewIds.video_timer)?.visibility = View.GONE
            // With a limit, a countdown replaces the chronometer. For example, a maxDuration of 30
            // gives a 30000 ms timer that shows 29, 28 and so on each second and stops the
            // recording when it finishes; the finished file then reaches onVideoTaken.
            countDownTimer = object : CountDownTimer((maxDuration * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long){
                    val textView = findViewById<TextView>(AppResourceIds.ViewIds.video_countdown_timer)
                    textView?.text = (millisUntilFinished/1000).toString()
                }
                override fun onFinish() {
                    stopRecording()
                }
            }
        } else {
            // Without a limit only the chronometer counts up, so the countdown text is hidden.
            findViewById<TextView>(AppResourceIds.ViewIds.video_countdown_timer)?.visibility = View.GONE
        }

    }


    override fun onDestroy() {
        // Removing the listener and cancelling the countdown keep onVideoTaken and the countdown's
        // onFinish from running after the activity is destroyed.
        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.removeCameraListener(cameraListener)
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Record taps are ignored for 900 ms after each resume because onPause re-arms
        // isPreventQuickClick; the flip flag is re-armed only by a flip itself.
        startQuickClickTimer()
        startFacingToggleQuickClickTimer()
        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.start()
    }

    override fun onPause() {
        super.onPause()
        isPreventQuickClick = true
        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.stop()
    }

    private val cameraListener: CameraListener = object : CameraListener() {
        // Called once the camera finishes writing; the result is built from videoPath rather than
        // from the file passed in.
        override fun onVideoTaken(video: File) {
            finishWithSuccess()
        }
    }



    private fun startRecording() {

        // Does nothing when there is no camera view or a recording is already running.
        if (findViewById<CameraView>(AppResourceIds.ViewIds.camera) != null) {
            if(!isRecording) {
                findViewById<ImageButton>(AppResourceIds.ViewIds.record_button)?.setImageResource(AppResourceIds.DrawableIds.record_red)
                findViewById<Chronometer>(AppResourceIds.ViewIds.video_timer)?.base =
                    SystemClock.elapsedRealtime()
                if (maxDuration > 0) {
                    countDownTimer?.start()
                } else {
                    findViewById<Chronometer>(AppResourceIds.ViewIds.video_timer)?.start()
                }
                try {
                    // isRecording is set before takeVideo so a repeated tap cannot start a second
                    // recording. It, the button and the timers are reset if the camera throws.
                    isRecording = true
                    if (maxDuration > 0) {
                        // With a limit, the camera also gets it in milliseconds, so a limit of 30
                        // passes 30000, matching the countdown.
                        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.takeVideo(
                            File(videoPath),
                            maxDuration * 1000L
                        )
                    } else {
                        findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.takeVideo(File(videoPath))
                    }
                } catch (e: Exception) {
                    AnalyticsLogger.logError(this, "Survey", "Illegal state Exception for camera recording", e)
                    // The camera rejected the call, so recording did not start.
                    isRecording = false
                    findViewById<ImageButton>(AppResourceIds.ViewIds.record_button)?.setImageResource(AppResourceIds.DrawableIds.record_white)
                    findViewById<Chronometer>(AppResourceIds.ViewIds.video_timer)?.stop()
                    countDownTimer?.cancel()
                }
            }
        }

    }

    /**
     * stopVideo makes the camera deliver the file to onVideoTaken, which ends the activity; the
     * flag is cleared first so a second call does nothing.
     */
    private fun stopRecording() {
        if (isRecording) {
            findViewById<ImageButton>(AppResourceIds.ViewIds.record_button)?.setImageResource(AppResourceIds.DrawableIds.record_white)
            findViewById<Chronometer>(AppResourceIds.ViewIds.video_timer)?.stop()
            isRecording = false
            findViewById<CameraView>(AppResourceIds.ViewIds.camera)?.stopVideo()
        }
    }

    /**
     * Logs under the Survey category and ends with RESULT_CANCELED, so the caller gets no path.
     */
    private fun finishWithError(message: String, exception: Exception?) {
        AnalyticsLogger.logError(this, "Survey", message, exception)
        finishWithCancel()
    }

    override fun onClick(v: View) {
        if (isRecording) {
            // The chronometer's base is set when recording starts, with or without a limit, so a
            // stop is accepted only once more than 2 whole seconds have been recorded.
            val recordTime = (SystemClock.elapsedRealtime() - (findViewById<Chronometer>(AppResourceIds.ViewIds.video_timer)?.base ?: 0)) / 1000
            // For example, with the base at 10000 ms, a tap at 12900 ms gives 2 and is ignored,
            // while one at 13000 ms gives 3 and stops recording.
            if (recordTime > 2) {
                stopRecording()
            }
        } else {
            // Starting stays blocked until the resume delay has passed.
            if (!isPreventQuickClick) {
                startRecording()
            }
        }
    }

    private fun finishWithSuccess() {
        val intent = Intent()
        // The caller gets back the same path it passed in VIDEO_PATH, parsed as a Uri.
        intent.data = Uri.parse(videoPath)
        setResult(RESULT_OK, intent)
        finish()
    }


    private fun finishWithCancel() {
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * Both flags start true, so taps stay blocked until a timer posted from onResume clears them.
     */
    private var isPreventQuickClick: Boolean = true
    private var isPreventQuickClickToggle: Boolean = true

    /**
     * Posts a reset only while blocked; each post clears the flag CLICKS_ENABLED_DELAY ms later on
     * the thread that created the Handler.
     */
    private fun startQuickClickTimer() {
        if (isPreventQuickClick) {
            Handler().postDelayed({
                isPreventQuickClick = false
            }, CLICKS_ENABLED_DELAY)
        }
    }

    /**
     * Applies the same delay to the flip button's flag.
     */
    private fun startFacingToggleQuickClickTimer() {
        if (isPreventQuickClickToggle) {
            Handler().postDelayed({
                isPreventQuickClickToggle = false
            }, CLICKS_ENABLED_DELAY)
        }
    }
}

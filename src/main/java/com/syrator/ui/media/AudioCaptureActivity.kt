/*
 * Records microphone audio into a file whose location arrives in the launching intent, lets the
 * user play it back, and returns that location on submit or a cancelled result otherwise. A click
 * only sets lastAudioOperation; showAudioPanel then reads it to set button visibility and labels
 * and to start or stop the one recorder or a fresh player. Recorder and player events come back
 * through the two inner handler classes, which also call into showAudioPanel or finishWithError.
 * Every exit goes through closeResources, which stops and releases the media objects before the
 * activity finishes.
 */
package com.syrator.ui.media

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.syrator.core.logging.AnalyticsLogger
import com.syrator.ui.R
import java.io.IOException

class AudioCaptureActivity : Activity(), View.OnClickListener {

    /**
     * The handlers are created in onCreate and attached as listeners only when recording or
     * playback starts, so both must exist before any click reaches showAudioPanel.
     */
    private var recorderHandler: MediaRecorderHandler? = null
    private var playerHandler: MediaPlayerHandler? = null

    /**
     * One recorder is built with the activity and reused: stopRecording resets it so a new
     * recording can be configured again, and only closeResources releases it.
     */
    private val recorder = MediaRecorder()
    /**
     * A new player is made for each playback and set back to null once released, so null means
     * nothing is playing.
     */
    private var player: MediaPlayer? = null

    /**
     * Current screen state; onClick and the recorder info handler write it, and showAudioPanel
     * reads it to choose the layout and the media call to make.
     */
    private var lastAudioOperation: AudioOperation? = null
    private var audioUri: Uri? = null
    /**
     * Recording limit in seconds; startRecording multiplies it by 1000.
     */
    private var audioMaxDuration: Int = 0

    /**
     * Enum that holds audio operations
     * INITIALIZE - Initialize screen
     * START_RECORDING - Start recording audio
     * STOP_RECORDING - Stop recording audio
     * CANCEL - Submit cancel
     * START_PLAYING - Start playing the recorded voice
     * STOP_PLAYING -Stop playing
     * SUBMIT_AUDIO -Submit the audio file
     */
    private enum class AudioOperation {
        INITIALIZE,
        START_RECORDING,
        STOP_RECORDING,
        CANCEL,
        START_PLAYING,
        STOP_PLAYING,
        SUBMIT_AUDIO
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.activity_audio_capture)
            if (intent != null) {
                if (intent.extras != null) {
                    // A missing extra gives null, and the cast to the non-null Uri type then
                    // throws, which the outer catch turns into finishWithError.
                    this.audioUri = intent.extras!![AUDIO_URI] as Uri
                }
            }
            if (audioUri == null) {
                finishWithError("onCreate: Audio Uri not found in the intent", null)
            }

            // A missing extra gives 300, and zero or negative values also fall back to 300, so the
            // limit is always positive; for example -5 becomes 300.
            this.audioMaxDuration = intent.getIntExtra(AUDIO_MAX_DURATION_KEY, 300)
            if (this.audioMaxDuration <= 0) {
                this.audioMaxDuration = 300
            }

            this.lastAudioOperation = AudioOperation.INITIALIZE

            // All six controls share onClick, which tells them apart by view id.
            findViewById<ImageView>(R.id.btnStartRecording)?.setOnClickListener(this)
            findViewById<ImageView>(R.id.btnStopRecording)?.setOnClickListener(this)
            findViewById<Button>(R.id.btnPlay)?.setOnClickListener(this)
            findViewById<ImageView>(R.id.btnCancel)?.setOnClickListener(this)
            findViewById<Button>(R.id.btnSubmit)?.setOnClickListener(this)
            findViewById<ImageView>(R.id.btnStartPlaying)?.setOnClickListener(this)

            recorderHandler = MediaRecorderHandler()
            playerHandler = MediaPlayerHandler()

            showAudioPanel()
        } catch (e: Exception) {
            finishWithError("Error in launching Audio Capture Activity ", e)
        }
    }

    public override fun onSaveInstanceState(savedInstance: Bundle) {
        super.onSaveInstanceState(savedInstance)
    }

    /**
     * Cancel finishes at once; the other buttons only pick the next operation and leave the media
     * work to showAudioPanel.
     */
    override fun onClick(v: View) {
        try {
            if (findViewById<ImageView>(R.id.btnCancel)?.id == v.id) {
                finishWithCancel()
                return
            } else if (findViewById<ImageView>(R.id.btnStartRecording)?.id == v.id) {
                this.lastAudioOperation = AudioOperation.START_RECORDING
            } else if (findViewById<ImageView>(R.id.btnStopRecording)?.id == v.id) {
                this.lastAudioOperation = AudioOperation.STOP_RECORDING
            } else if (findViewById<Button>(R.id.btnPlay)!!.id == v.id) {
                if (AudioOperation.START_PLAYING == lastAudioOperation) {
                    this.lastAudioOperation = AudioOperation.STOP_PLAYING
                } else {
                    this.lastAudioOperation = AudioOperation.START_PLAYING
                }
            } else if (findViewById<Button>(R.id.btnSubmit)?.id == v.id) {
                this.lastAudioOperation = AudioOperation.SUBMIT_AUDIO
            }
            showAudioPanel()
        } catch (e: Exception) {
            finishWithError("Error in onClick event handling ", e)
        }
    }

    /**
     * Applies the layout for lastAudioOperation and then performs its media step. Play and submit
     * stay disabled in INITIALIZE and START_RECORDING and are enabled from STOP_RECORDING on, so
     * they only become usable once a recording has been stopped.
     */
    fun showAudioPanel() {


        if (AudioOperation.INITIALIZE == this.lastAudioOperation) {
            findViewById<ImageView>(R.id.btnStartRecording)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnStopRecording)?.visibility = View.GONE
            findViewById<Button>(R.id.btnSubmit)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnStartPlaying)?.visibility = View.GONE
            findViewById<TextView>(R.id.txtRecordStatus)?.setText(R.string.audio_start_recording)
            findViewById<TextView>(R.id.txtRecordStatus)?.visibility = View.VISIBLE
            findViewById<Button>(R.id.btnPlay)?.setText(R.string.audio_play)
            findViewById<Button>(R.id.btnPlay)?.isEnabled = false
            findViewById<Button>(R.id.btnSubmit)?.isEnabled = false
            // Resets the chronometer display to zero without starting it.
            findViewById<Chronometer>(R.id.chronometer)?.base = SystemClock.elapsedRealtime()
        } else if (AudioOperation.START_RECORDING == lastAudioOperation) {
            findViewById<ImageView>(R.id.btnStartRecording)?.visibility = View.GONE
            findViewById<ImageView>(R.id.btnStopRecording)?.visibility = View.VISIBLE
            findViewById<Button>(R.id.btnSubmit)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnStartPlaying)?.visibility = View.GONE
            findViewById<TextView>(R.id.txtRecordStatus)?.setText(R.string.audio_recording)
            findViewById<Button>(R.id.btnPlay)?.setText(R.string.audio_play)
            findViewById<Button>(R.id.btnPlay)?.isEnabled = false
            findViewById<Button>(R.id.btnSubmit)?.isEnabled = false

            startRecording()
        } else if (AudioOperation.STOP_RECORDING == lastAudioOperation) {
            findViewById<ImageView>(R.id.btnStartRecording)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnStopRecording)?.visibility = View.GONE
            findViewById<Button>(R.id.btnSubmit)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnStartPlaying)?.visibility = View.GONE
            findViewById<TextView>(R.id.txtRecordStatus)?.setText(R.string.audio_start_recording)
            findViewById<Button>(R.id.btnPlay)?.setText(R.string.audio_play)
            findViewById<Button>(R.id.btnPlay)?.isEnabled = true
            findViewById<Button>(R.id.btnSubmit)?.isEnabled = true

            stopRecording()
        } else if (AudioOperation.START_PLAYING == lastAudioOperation) {
            findViewById<ImageView>(R.id.btnStartRecording)?.visibility = View.GONE
            findViewById<ImageView>(R.id.btnStopRecording)?.visibility = View.GONE
            findViewById<Button>(R.id.btnSubmit)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnStartPlaying)?.visibility = View.VISIBLE
            // During playback the start-playing image is shown but disabled; the play button,
            // relabelled to stop, is the control that ends playback.
            findViewById<ImageView>(R.id.btnStartPlaying)?.isEnabled = false
            findViewById<TextView>(R.id.txtRecordStatus)?.text = ""
            findViewById<Button>(R.id.btnPlay)?.setText(R.string.audio_stop)
            findViewById<Button>(R.id.btnPlay)?.isEnabled = true
            findViewById<Button>(R.id.btnSubmit)?.isEnabled = true

            startPlaying()
        } else if (AudioOperation.STOP_PLAYING == lastAudioOperation) {
            findViewById<ImageView>(R.id.btnStartRecording)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnStopRecording)?.visibility = View.GONE
            findViewById<Button>(R.id.btnSubmit)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnStartPlaying)?.visibility = View.GONE
            findViewById<TextView>(R.id.txtRecordStatus)?.setText(R.string.audio_start_recording)
            findViewById<Button>(R.id.btnPlay)?.setText(R.string.audio_play)
            findViewById<Button>(R.id.btnPlay)?.isEnabled = true
            findViewById<Button>(R.id.btnSubmit)?.isEnabled = true

            stopPlaying()
        } else if (AudioOperation.SUBMIT_AUDIO == lastAudioOperation) {
            // No layout change is made here because finishWithSuccess closes resources and
            // finishes the activity.
            finishWithSuccess()
        }
    }

    /**
     * MediaRecorder needs this order: audio source, then output format, then output file and
     * encoder, then prepare, then start. Only the path part of audioUri is used, so it is treated
     * as a file location.
     */
    private fun startRecording() {
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            recorder.setOutputFile(audioUri!!.path)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            // For example the default 300 seconds becomes 300000 ms; when it is reached the
            // recorder reports MAX_DURATION_REACHED to MediaRecorderHandler.onInfo.
            recorder.setMaxDuration(this.audioMaxDuration * 1000) // seconds to milliseconds
            recorder.setOnInfoListener(this.recorderHandler)
            recorder.setOnErrorListener(this.recorderHandler)

            try {
                recorder.prepare()
            } catch (e1: IOException) {
                AnalyticsLogger.logError(this, "Survey",
                        "startRecording : Unable to prepare recorder", e1)
            }

            // The chronometer restarts from zero just before recording so it shows elapsed
            // recording time.
            findViewById<Chronometer>(R.id.chronometer)?.base = SystemClock.elapsedRealtime()
            findViewById<Chronometer>(R.id.chronometer)?.start()
            recorder.start()
        } catch (e: Exception) {
            finishWithError("Unable start audio recorder", e)
        }
    }

    private fun stopRecording() {
        // Errors here are logged and not rethrown, so closeResources can call this whether or not
        // recording ever ran. The reset recorder can record again; closeResources releases it.
        try {
            recorder.stop()
            recorder.reset()
        } catch (e: Exception) {
            AnalyticsLogger.logError(this, "Survey",
                    "stopRecording : Unable to stop recorder", e)
        }

        findViewById<Chronometer>(R.id.chronometer)?.stop()
    }

    /**
     * Each playback builds a new player that reads the same file path the recorder wrote to.
     */
    private fun startPlaying() {
        try {
            this.player = MediaPlayer()
            player!!.setDataSource(audioUri!!.path)
            // On natural end the player is released and the panel redrawn; since stopPlaying has
            // set the state to STOP_RECORDING, the panel shows the stopped layout with play and
            // submit enabled.
            player!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer) {
                    stopPlaying()
                    showAudioPanel()
                }
            })
            player!!.setOnInfoListener(this.playerHandler)
            player!!.setOnErrorListener(this.playerHandler)
            // Prepare is synchronous, so the player can be started straight after it.
            player!!.prepare()

            findViewById<Chronometer>(R.id.chronometer)?.base = SystemClock.elapsedRealtime()
            findViewById<Chronometer>(R.id.chronometer)?.start()
            player!!.start()
        } catch (e: Exception) {
            // The failed player is released here, and clearing it makes stopPlaying and
            // closeResources skip it.
            player?.release()
            player = null
            finishWithError("Unable to start audio player", e)
        }
    }

    /**
     * Setting STOP_RECORDING instead of a playing state is what lets the play button's next press
     * select START_PLAYING. When no player exists the null check skips both the release and the
     * chronometer stop.
     */
    private fun stopPlaying() {
        this.lastAudioOperation = AudioOperation.STOP_RECORDING
        if (player != null) {
            try {
                player!!.release()
            } catch (e: Exception) {
                AnalyticsLogger.logError(this, "Survey",
                        "stopPlaying : Unable to stop player", e)
            }
            findViewById<Chronometer>(R.id.chronometer)?.stop()
        }
        player = null
    }

    /**
     * closeResources also runs here after finishWithSuccess or finishWithCancel have already
     * called it.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeResources()
    }

    /**
     * The recorder is stopped before it is released, and stopRecording logs its own errors, so the
     * player is still released if stopping the recorder fails.
     */
    private fun closeResources() {
        stopRecording()
        recorder.release()
        stopPlaying()
        findViewById<Chronometer>(R.id.chronometer)?.stop()
    }

    /**
     * Logs and then cancels, so the caller sees RESULT_CANCELED and cannot tell an error from a
     * user cancel.
     */
    private fun finishWithError(errMsg: String, e: Exception?) {
        AnalyticsLogger.logError(this, "Survey", errMsg, e)
        finishWithCancel()
    }

    /**
     * The result carries the same Uri that was passed in, set as the intent's data.
     */
    private fun finishWithSuccess() {
        closeResources()

        val output = Intent()
        output.data = audioUri
        setResult(Activity.RESULT_OK, output)

        finish()
    }

    private fun finishWithCancel() {
        closeResources()

        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }


    /**
     * MediaPlayerHandler - Handles media player events
     */
    inner class MediaPlayerHandler : MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

        /**
         * Returning false leaves the error unhandled, so the player then also calls its completion
         * listener.
         */
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            finishWithError("Unable to start audio player : what $what", null)
            return false
        }

        /**
         * Returning false marks the info as not handled; no info event is acted on.
         */
        override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            return false
        }
    }

    /**
     * MediaRecorderHandler - Handles media recorder events
     */
    inner class MediaRecorderHandler : MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

        /**
         * Any recorder error ends the activity with a cancelled result.
         */
        override fun onError(mr: MediaRecorder, what: Int, extra: Int) {
            finishWithError("Unable to start audio recorder : what $what", null)
        }

        /**
         * Reaching the limit acts like pressing stop: the state becomes STOP_RECORDING and
         * showAudioPanel stops the recorder and enables play and submit.
         */
        override fun onInfo(mr: MediaRecorder, what: Int, extra: Int) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                lastAudioOperation = AudioOperation.STOP_RECORDING
                showAudioPanel()
            }
        }
    }


    companion object {

        /**
         * Intent extra keys for the caller: the output file Uri and the recording limit in
         * seconds.
         */
        const val AUDIO_URI = "audio_uri"
        const val AUDIO_MAX_DURATION_KEY = "audio_max_duration"
    }

}

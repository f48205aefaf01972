/*
 * Checks AudioCaptureActivity's start screen, a second recording after the first, and cancelling.
 * The DeviceRecorder shadow makes MediaRecorder fail, as it does on a device, when a released
 * recorder is set up again. Recording twice therefore passes only if the second take does not set
 * up the released recorder. The second test covers an intent with no URI extra and the cancel
 * button.
 */
package com.syrator.ui.media

import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.syrator.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioCaptureActivityTest.DeviceRecorder::class])
class AudioCaptureActivityTest {

    /** As on a device, a released recorder can't be set up again. */
    @Implements(MediaRecorder::class)
    class DeviceRecorder : ShadowMediaRecorder() {
        /**
         * check throws IllegalStateException when the recorder is in STATE_RELEASED, before
         * super.setAudioSource is reached.
         */
        @Implementation
        override fun setAudioSource(audioSource: Int) = check(state != STATE_RELEASED).also { super.setAudioSource(audioSource) }
    }

    @Test
    fun opensReadyToRecordAndRecordsAgain() {
        val context = RuntimeEnvironment.getApplication()
        // The recording goes to a file in the cache folder, passed to the activity as a file URI.
        val file = File(context.cacheDir, "answer.3gp")
        val intent = Intent(context, AudioCaptureActivity::class.java)
                .putExtra(AudioCaptureActivity.AUDIO_URI, Uri.fromFile(file))
        val activity = Robolectric.buildActivity(AudioCaptureActivity::class.java, intent).setup().get()

        // With a URI the activity stays open: it shows the record prompt and the microphone, with
        // Play disabled.
        assertFalse(activity.isFinishing)
        assertEquals("Tap the microphone to record", activity.findViewById<TextView>(R.id.txtRecordStatus).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<ImageView>(R.id.btnStartRecording).visibility)
        assertEquals("Play", activity.findViewById<Button>(R.id.btnPlay).text.toString())
        assertFalse(activity.findViewById<Button>(R.id.btnPlay).isEnabled)
        activity.findViewById<View>(R.id.btnStartRecording).performClick()
        activity.findViewById<View>(R.id.btnStopRecording).performClick()
        // Start, stop, then start again; the activity must still be open after the second start.
        activity.findViewById<View>(R.id.btnStartRecording).performClick()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun cancelAndAMissingUriEndCancelled() {
        // With no URI extra at all, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(AudioCaptureActivity::class.java).setup().get().isFinishing)
        val activity = Robolectric.buildActivity(AudioCaptureActivity::class.java,
                Intent().putExtra(AudioCaptureActivity.AUDIO_URI, Uri.EMPTY)).setup().get()
        // With an empty URI, cancel finishes the activity with RESULT_CANCELED.
        activity.findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}

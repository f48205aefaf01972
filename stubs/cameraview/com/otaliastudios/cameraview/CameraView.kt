// Stand-in: a camera view with no camera behind it. The CameraView 1.x library is not served
// at that version, so this holds only the members the app calls.
package com.otaliastudios.cameraview

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import java.io.File

/**
 * A black preview area. takeVideo writes a placeholder recording of a few hundred bytes to the
 * file; the recording ends with stopVideo, stop, or when its duration runs out, and each listener
 * then gets onVideoTaken with that file.
 */
class CameraView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var sessionType: SessionType = SessionType.VIDEO
    var audio: Audio = Audio.ON
    var facing: Facing = Facing.BACK
    var videoCodec: VideoCodec = VideoCodec.DEVICE_DEFAULT
    var hdr: Hdr = Hdr.OFF

    private val listeners = mutableListOf<CameraListener>()
    private val handler = Handler(Looper.getMainLooper())
    private val endVideo = Runnable { stopVideo() }
    private var isStarted = false
    private var video: File? = null

    init {
        setBackgroundColor(Color.BLACK)
    }

    fun addCameraListener(listener: CameraListener) {
        listeners.add(listener)
    }

    fun removeCameraListener(listener: CameraListener) {
        listeners.remove(listener)
    }

    fun start() {
        isStarted = true
    }

    fun stop() {
        stopVideo()
        isStarted = false
    }

    fun toggleFacing() {
        facing = if (facing == Facing.BACK) Facing.FRONT else Facing.BACK
    }

    /**
     * Records until stopVideo. Throws IllegalStateException when the view is not started or a
     * recording is already running.
     */
    fun takeVideo(file: File) {
        check(isStarted && video == null) { "Camera is not ready to record" }
        file.writeBytes(placeholderRecording())
        video = file
    }

    /**
     * Records for durationMillis at most.
     */
    fun takeVideo(file: File, durationMillis: Long) {
        takeVideo(file)
        handler.postDelayed(endVideo, durationMillis)
    }

    fun stopVideo() {
        val file = video ?: return
        handler.removeCallbacks(endVideo)
        video = null
        listeners.toList().forEach { it.onVideoTaken(file) }
    }

    /**
     * An MP4 file type box followed by a free box: 256 bytes that name the container and hold no
     * frames.
     */
    private fun placeholderRecording(): ByteArray {
        val bytes = ByteArray(256)
        val header = byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) +
            "isommp41".toByteArray() + byteArrayOf(0, 0, 0, (256 - 24).toByte()) + "free".toByteArray()
        header.copyInto(bytes)
        return bytes
    }
}

// Stand-in: a camera view with no camera behind it. The CameraView 1.x library is not served
// at that version, so this holds only the members the app calls.
package com.otaliastudios.cameraview

import java.io.File

/**
 * Told by CameraView when a recording ends.
 */
abstract class CameraListener {
    abstract fun onVideoTaken(video: File)
}

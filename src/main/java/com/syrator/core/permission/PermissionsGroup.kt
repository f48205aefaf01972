package com.syrator.core.permission

import android.Manifest

/**
 * The runtime permissions a kind of media capture, or location monitoring, needs
 */
enum class PermissionsGroup(val permissions: Array<String>) {
    CAMERA(arrayOf(Manifest.permission.CAMERA)),
    VIDEO(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)),
    AUDIO(arrayOf(Manifest.permission.RECORD_AUDIO)),
    LOCATION(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
}

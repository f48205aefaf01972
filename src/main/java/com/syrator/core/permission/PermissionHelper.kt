package com.syrator.core.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Checks and requests the runtime permissions of a PermissionsGroup
 */
object PermissionHelper {

    /**
     * True when every permission of the group is granted.
     */
    fun hasPermission(context: Context, group: PermissionsGroup): Boolean =
            group.permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Asks for the group's permissions; the answer arrives in the activity's
     * onRequestPermissionsResult with requestCode.
     */
    fun requestPermission(activity: Activity, group: PermissionsGroup, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, group.permissions, requestCode)
    }
}

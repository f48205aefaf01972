package com.syrator.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object SettingsNavigator {

    /**
     * Opens the system settings page of this app, where its permissions are changed.
     */
    fun open(activity: Activity?) {
        activity ?: return
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}

/*
 * Two AlertDialog helpers. One shows the app name with its installed version; the other shows any
 * title, message and single button. The button of either dialog only closes it.
 */
package com.syrator.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import com.syrator.ui.R

object AboutDialogs {

    /**
     * Shows the app name and the installed version.
     */
    fun show(activity: Activity) {
        // versionName comes from this app's own package info, and about_version formats it into
        // the message.
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        AlertDialog.Builder(activity)
            .setIcon(R.drawable.abouticon)
            .setTitle(R.string.app_name)
            .setMessage(activity.getString(R.string.about_version, version))
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Shows a message with one button that closes it.
     */
    fun show(activity: Activity, title: String, message: String?, button: String) {
        // A null message shows a dialog with only the title and the button.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button, null)
            .show()
    }
}

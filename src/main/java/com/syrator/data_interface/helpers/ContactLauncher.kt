package com.syrator.data_interface.helpers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.syrator.data_interface.R

object ContactLauncher {

    /**
     * Opens a mail to the support address, with the app name as the subject. With useChooser the
     * user picks the mail app; without it the default one opens, when there is one.
     */
    fun launch(activity: Activity?, useChooser: Boolean) {
        activity ?: return
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_mail_address)))
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        if (useChooser) {
            activity.startActivity(Intent.createChooser(intent, null))
        } else if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}

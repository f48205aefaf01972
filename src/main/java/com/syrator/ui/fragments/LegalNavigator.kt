package com.syrator.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.syrator.ui.R

object LegalNavigator {

    /** The string resource holding the privacy policy page url. */
    fun privacy(): Int = R.string.privacy_policy_url

    /** The string resource holding the terms and conditions page url. */
    fun terms(): Int = R.string.terms_conditions_url

    /**
     * Opens the page whose url the string resource urlRes holds in the browser.
     */
    fun open(activity: Activity?, urlRes: Int) {
        activity ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlRes))))
    }
}

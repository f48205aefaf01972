package com.syrator.ui.fragments.logout

import android.app.Activity

object LogoutHelper {

    /**
     * Called after the session is cleared: closes every screen of the app in this task.
     */
    fun logout(activity: Activity?) {
        activity?.finishAffinity()
    }
}

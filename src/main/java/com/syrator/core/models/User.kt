package com.syrator.core.models

import android.content.Context
import com.syrator.core.blacklist.DeviceBlacklistHandler
import com.syrator.core.preferences.PreferenceStore
import java.io.Serializable

/**
 * The signed-in user, stored in a file while signed in.
 */
class User : Serializable {

    /**
     * Currency per point, e.g. 0.01 makes 250 points 2.5.
     */
    var conversionFactor: Float = 0f

    var firstName: String? = null

    var email: String? = null

    companion object {
        /**
         * True when a user is stored and the auth token is not empty.
         */
        fun isLoggedIn(context: Context?): Boolean =
                context != null && DeviceBlacklistHandler.getUser(context) != null &&
                        PreferenceStore.getAuthToken(context).isNotEmpty()
    }
}

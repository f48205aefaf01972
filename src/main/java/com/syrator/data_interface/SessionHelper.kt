package com.syrator.data_interface

import android.content.Context
import com.syrator.core.blacklist.DeviceBlacklistHandler

object SessionHelper {

    /**
     * Signs the device out as a blacklisting does: the stored user is removed and the auth token
     * emptied, so User.isLoggedIn is false afterwards.
     */
    fun clearSession(ctx: Context?) {
        ctx ?: return
        DeviceBlacklistHandler.onDeviceBlacklisted(ctx)
    }
}

package com.syrator.data_interface

import android.content.Context
import com.syrator.core.models.FileDAO
import com.syrator.core.models.User
import com.syrator.core.preferences.PreferenceStore

object SessionHelper {

    /**
     * Signs the device out: the stored user is removed and the auth token emptied, so
     * User.isLoggedIn is false afterwards.
     */
    fun clearSession(ctx: Context?) {
        ctx ?: return
        FileDAO<User>("user").delete(ctx)
        PreferenceStore.put(ctx, "auth_token", "")
    }
}

package com.syrator.core.blacklist

import android.content.Context
import com.syrator.core.models.FileDAO
import com.syrator.core.models.User
import com.syrator.core.preferences.PreferenceStore

/**
 * Holds the stored user, and signs the device out when the server blacklists it.
 */
object DeviceBlacklistHandler {

    private val userDAO = FileDAO<User>("user")

    /**
     * Removes the stored user and the auth token.
     */
    fun onDeviceBlacklisted(context: Context) {
        userDAO.delete(context)
        PreferenceStore.put(context, PreferenceStore.AUTH_TOKEN, "")
    }

    /**
     * The stored user, or null when none is stored.
     */
    fun getUser(context: Context): User? = userDAO.read(context)
}

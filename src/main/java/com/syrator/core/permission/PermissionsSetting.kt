package com.syrator.core.permission

import android.content.Context

import com.syrator.core.R

/**
 * Permission settings, each tied to the string resource that holds its field name
 */
enum class PermissionsSetting constructor(private var fieldName: Int) {
    /**
     * Each constant holds a string resource ID, not the name itself, so the name is resolved
     * through a Context on every call.
     */
    PUSH_NOTIFICATION_ENABLED(R.string.pushNotificationEnabled),
    LOCATION_SERVICES_ENABLED(R.string.locationServicesEnabled),
    CONTACTS_ENABLED(R.string.contactsEnabled),
    PHOTOS_ENABLED(R.string.photosEnabled),
    CAMERA_ENABLED(R.string.cameraEnabled),
    MICROPHONE_ENABLED(R.string.microphoneEnabled),
    STORAGE_ENABLED(R.string.storageEnabled);


    /**
     * Returns the field name held by the string resource
     */
    fun getFieldName(context: Context): String {
        return context.getString(fieldName)
    }

    /**
     * A field name of "name" gives the preference key "pref_name".
     */
    fun getSavedPrefName(context: Context): String {
        return PREF_PREPEND + context.getString(fieldName)
    }

    companion object {
        private const val PREF_PREPEND = "pref_"
    }
}

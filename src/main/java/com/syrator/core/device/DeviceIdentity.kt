package com.syrator.core.device

import android.content.Context
import android.provider.Settings

/**
 * How the device identifies itself to the server.
 */
object DeviceIdentity {

    enum class DeviceType {
        Phone,
        Tablet
    }

    /**
     * The platform's ANDROID_ID of this device, app signing key and user.
     */
    fun getAndroidId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun getDeviceType(context: Context): DeviceType =
            if (DeviceInfo.isPhone(context)) DeviceType.Phone else DeviceType.Tablet
}

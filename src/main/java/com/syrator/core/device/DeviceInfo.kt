package com.syrator.core.device

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

/**
 * Facts about the device, read from the platform.
 */
object DeviceInfo {

    /**
     * Screens at least this wide, in dp, whichever way they are held, get the tablet layout.
     */
    private const val TABLET_MIN_WIDTH_DP = 600

    /**
     * True when the screen is narrower than a tablet's; the system configuration is read when
     * there is no context.
     */
    fun isPhone(context: Context?): Boolean =
            configuration(context).smallestScreenWidthDp < TABLET_MIN_WIDTH_DP

    fun getOrientation(context: Context?): DeviceOrientation =
            when (configuration(context).orientation) {
                Configuration.ORIENTATION_PORTRAIT -> DeviceOrientation.Portrait
                Configuration.ORIENTATION_LANDSCAPE -> DeviceOrientation.Landscape
                else -> DeviceOrientation.Undefined
            }

    /**
     * True when the device's screen is as wide as a tablet's.
     */
    fun isTabletLayout(): Boolean = !isPhone(null)

    /**
     * True on platforms older than Android 4.1.
     */
    fun isLegacyDevice(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN

    /**
     * The signal strength in dBm of the registered cell, or 0 when there is none or the location
     * permission that reading cells needs is not granted.
     */
    fun getSignalStrengthDb(context: Context): Int {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val cell = try {
            telephony.allCellInfo?.firstOrNull { it.isRegistered }
        } catch (e: SecurityException) {
            null
        }
        return when (cell) {
            is CellInfoLte -> cell.cellSignalStrength.dbm
            is CellInfoGsm -> cell.cellSignalStrength.dbm
            is CellInfoWcdma -> cell.cellSignalStrength.dbm
            is CellInfoCdma -> cell.cellSignalStrength.dbm
            else -> 0
        }
    }

    /**
     * The TelephonyManager.NETWORK_TYPE_ value of the mobile data connection, e.g. 13 for LTE;
     * NETWORK_TYPE_UNKNOWN (0) when the phone state permission is not granted.
     */
    fun getCellularDataTypeRawValue(context: Context): Int {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return try {
            @Suppress("DEPRECATION")
            telephony.networkType
        } catch (e: SecurityException) {
            TelephonyManager.NETWORK_TYPE_UNKNOWN
        }
    }

    private fun configuration(context: Context?): Configuration =
            (context?.resources ?: Resources.getSystem()).configuration
}

/*
 * Holds four constant flags, all false, each read through its own getter, so every metering
 * feature checked through these getters is off in this build.
 */
package com.syrator.app.config

/**
 * Build flags of the metering features, all held here.
 */
object FeatureFlags {
    private const val VPN_METERING_ENABLED = false
    private const val CERTIFICATE_METERING_ENABLED = false
    private const val ACCESSIBILITY_METERING_ENABLED = false
    private const val USAGE_STATS_METERING_ENABLED = false

    fun isVpnMeteringEnabled(): Boolean = VPN_METERING_ENABLED

    fun isCertificateMeteringEnabled(): Boolean = CERTIFICATE_METERING_ENABLED

    fun isAccessibilityMeteringEnabled(): Boolean = ACCESSIBILITY_METERING_ENABLED

    fun isUsageStatsMeteringEnabled(): Boolean = USAGE_STATS_METERING_ENABLED
}

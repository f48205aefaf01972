/*
 * Builds the list of metering permissions to check for a given MeteringType. NIELSON gets a fixed
 * set, and every other type gets a set driven by feature flags.
 */
package com.syrator.data_interface.metering

import com.syrator.app.config.FeatureFlags
import com.syrator.data_interface.view_models.surveys.MeteringType

enum class MeteringPermission {
    VPN_PERMISSION_STATUS, CERTIFICATE_PERMISSION_STATUS, ACCESSIBILITY_PERMISSION_STATUS,
    LOCATION_PERMISSION_STATUS, PHONE_PERMISSION_STATUS, USAGE_STATS_PERMISSION_STATUS;

    companion object {
        /**
         * Returns a new list on each call. For non-NIELSON types the order is VPN, certificate,
         * accessibility, usage stats, and the list is empty when none of those four flags is on.
         */
        fun getEnabledPermissionsList(type: MeteringType): List<MeteringPermission> {
            val permissions = mutableListOf<MeteringPermission>()
            // NIELSON ignores FeatureFlags entirely, so turning a flag off never removes location,
            // phone or usage stats from its list.
            if (type == MeteringType.NIELSON) {
                permissions.apply {
                    add(LOCATION_PERMISSION_STATUS)
                    add(PHONE_PERMISSION_STATUS)
                    add(USAGE_STATS_PERMISSION_STATUS)
                }
            } else {
                // Other metering types only ask for the permissions whose features are switched on
                if (FeatureFlags.isVpnMeteringEnabled()) {
                    permissions.add(VPN_PERMISSION_STATUS)
                }
                if (FeatureFlags.isCertificateMeteringEnabled()) {
                    permissions.add(CERTIFICATE_PERMISSION_STATUS)
                }
                if (FeatureFlags.isAccessibilityMeteringEnabled()) {
                    permissions.add(ACCESSIBILITY_PERMISSION_STATUS)
                }
                if (FeatureFlags.isUsageStatsMeteringEnabled()) {
                    permissions.add(USAGE_STATS_PERMISSION_STATUS)
                }
            }
            return permissions
        }
    }
}

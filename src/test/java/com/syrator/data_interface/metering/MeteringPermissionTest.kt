/*
 * Checks getEnabledPermissionsList. The NIELSON type gets a fixed list: location, phone and
 * usage-stats status, in that order. STANDARD gets only permissions whose features are enabled,
 * and with every flag off that list is empty.
 */
package com.syrator.data_interface.metering

import com.syrator.data_interface.metering.MeteringPermission.LOCATION_PERMISSION_STATUS
import com.syrator.data_interface.metering.MeteringPermission.PHONE_PERMISSION_STATUS
import com.syrator.data_interface.metering.MeteringPermission.USAGE_STATS_PERMISSION_STATUS
import com.syrator.data_interface.view_models.surveys.MeteringType
import org.junit.Assert.assertEquals
import org.junit.Test

class MeteringPermissionTest {

    @Test
    fun nielsonGetsItsFixedListOtherTypesOnlyTheEnabledFeatures() {
        assertEquals(listOf(LOCATION_PERMISSION_STATUS, PHONE_PERMISSION_STATUS, USAGE_STATS_PERMISSION_STATUS),
                MeteringPermission.getEnabledPermissionsList(MeteringType.NIELSON))
        // Every metering feature flag of this build is off.
        assertEquals(emptyList<MeteringPermission>(), MeteringPermission.getEnabledPermissionsList(MeteringType.STANDARD))
    }
}

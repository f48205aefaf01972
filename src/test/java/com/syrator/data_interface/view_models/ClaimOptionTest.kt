/*
 * Checks that a ClaimOption counts as site-based only when its last constructor argument, the
 * redeem URL, is non-empty. Both null and an empty string give false.
 */
package com.syrator.data_interface.view_models

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClaimOptionTest {

    @Test
    fun siteBasedClaimHasARedeemUrl() {
        val claims = listOf(null, "", "https://redeem.example/1").map {
            ClaimOption(1, 2, true, false, "5.00", null, it).isSiteBasedClaim()
        }
        assertEquals(listOf(false, false, true), claims)
    }
}

/*
 * Checks that an AccountPermission read by Gson allows a permission only when the JSON sent it as
 * true. A permission sent as false is refused, and so is any permission on a default-constructed
 * instance that was sent nothing.
 */
package com.syrator.account.models

import com.google.gson.Gson
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountPermissionTest {

    @Test
    fun onlyAPermissionSentAsTrueIsAllowed() {
        val sent = Gson().fromJson("""{"permissions":{"GPS_PERMISSION":true,"ADVERTISING_ID_PERMISSION":false}}""",
                AccountPermission::class.java)
        assertTrue(sent.isPermissionAllowed(AccountPermission.GPS_PERMISSION))
        assertFalse(sent.isPermissionAllowed(AccountPermission.ADVERTISING_ID_PERMISSION))
        assertFalse(AccountPermission().isPermissionAllowed(AccountPermission.GPS_PERMISSION))
    }
}

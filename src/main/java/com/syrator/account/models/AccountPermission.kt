/*
 * Looks up named permission flags in a nullable map.
 */
package com.syrator.account.models

class AccountPermission {
    val permissions: Map<String, Boolean>? = null

    fun isPermissionAllowed(key: String): Boolean {
        // A null map, a missing key or a false value all give false.
        return permissions?.get(key) == true
    }

    companion object {
        const val GPS_PERMISSION = "GPS_PERMISSION"
        const val ADVERTISING_ID_PERMISSION = "ADVERTISING_ID_PERMISSION"
    }
}

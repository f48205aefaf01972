/*
 * Checks that PermissionsSetting gets its names through the context. The camera setting's field
 * name is "cameraEnabled", and the storage setting's saved preference name is
 * "pref_storageEnabled".
 */
package com.syrator.core.permission

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PermissionsSettingTest {

    @Test
    fun fieldAndPreferenceNamesComeFromTheResources() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("cameraEnabled", PermissionsSetting.CAMERA_ENABLED.getFieldName(context))
        assertEquals("pref_storageEnabled", PermissionsSetting.STORAGE_ENABLED.getSavedPrefName(context))
    }
}

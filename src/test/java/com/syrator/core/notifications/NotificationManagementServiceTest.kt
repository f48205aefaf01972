/*
 * Feeds NotificationManagementService's protected work handler, called by reflection, with add,
 * remove and delete-all intents that carry PushNotificationData. After each step it reads the
 * psids stored under the "notifications" FileDAO. Adds keep duplicates and order. A remove with a
 * null psid changes nothing, and a remove by psid drops every entry with that psid. Delete-all
 * leaves no file, so the read returns null.
 */
package com.syrator.core.notifications

import android.content.Intent
import com.syrator.core.models.FileDAO
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationManagementServiceTest {

    @Test
    fun addsRemovesByPsidAndDeletesAll() = with(NotificationManagementService) {
        val context = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(NotificationManagementService::class.java).create().get()
        // The job engine calls the protected onHandleWork with each dequeued intent
        val handle = service.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java)
        handle.isAccessible = true
        fun work(action: String, psid: String?) =
                handle.invoke(service, Intent(action).putExtra(EXTRA_NOTIFICATION, PushNotificationData(psid)))
        fun stored() = FileDAO<ArrayList<PushNotificationData>>("notifications").read(context)?.map { it.psid }

        listOf("1", "2", "1").forEach { work(ACTION_ADD_NOTIFICATION, it) }
        work(ACTION_REMOVE_NOTIFICATION, null)
        assertEquals(listOf("1", "2", "1"), stored())
        work(ACTION_REMOVE_NOTIFICATION, "1")
        assertEquals(listOf("2"), stored())
        work(ACTION_DELETE_ALL_NOTIFICATION, null)
        assertNull(stored())
    }
}

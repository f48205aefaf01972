/*
 * Runs notification-store work in the background. Callers pass an Intent to enqueueWork, which
 * queues it under one fixed job id. onHandleWork then reads the Intent's action and adds, removes
 * or clears stored notifications through NotificationStore. Add and remove read a serialized
 * PushNotificationData from the EXTRA_NOTIFICATION extra and do nothing when that extra is absent.
 */
package com.syrator.core.notifications

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.syrator.core.notifications.storage.NotificationStore

/*
 * A JobIntentService that adds, removes and deletes all stored local notifications
 */
class NotificationManagementService : JobIntentService() {
    override fun onHandleWork(work: Intent) {
        // An Intent whose action matches none of the three constants is ignored.
        when (work.action) {
            ACTION_ADD_NOTIFICATION -> handleAddNotification(work)
            ACTION_REMOVE_NOTIFICATION -> handleRemoveNotification(work)
            ACTION_DELETE_ALL_NOTIFICATION -> deleteAllNotification()
        }
    }

    private fun handleRemoveNotification(work: Intent) {
        if (work.hasExtra(EXTRA_NOTIFICATION)) {
            // The nullable cast lets a null extra, or one without a psid, skip removal; removal is
            // keyed by psid alone.
            val notif = work.getSerializableExtra(EXTRA_NOTIFICATION) as PushNotificationData?
            if (notif?.psid != null)
                NotificationStore.removeNotification(this, notif.psid)
        }
    }

    private fun handleAddNotification(work: Intent) {
        if (work.hasExtra(EXTRA_NOTIFICATION)) {
            val notif = work.getSerializableExtra(EXTRA_NOTIFICATION) as PushNotificationData
            NotificationStore.addNotification(this, notif)
        }
    }

    private fun deleteAllNotification() {
        NotificationStore.deleteAllNotifications(this)
    }

    companion object {

        /**
         * Every enqueue passes this same id, since JobIntentService expects one job id per service
         * class.
         */
        const val SERVICE_JOB_ID = 983608
        const val ACTION_ADD_NOTIFICATION = "com.syrator.mobile.lbs.itm.ACTION_ADD_NOTIFICATION"
        const val EXTRA_NOTIFICATION = "NotificationData.EXTRA_NOTIFICATION"
        const val ACTION_REMOVE_NOTIFICATION = "com.syrator.mobile.lbs.itm.ACTION_REMOVE_NOTIFICATION"
        const val ACTION_DELETE_ALL_NOTIFICATION = "com.syrator.mobile.lbs.itm.ACTION_DELETE_ALL_NOTIFICATION"

        /**
         * The Intent's action must be one of the ACTION_ constants above to have any effect.
         */
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, NotificationManagementService::class.java, SERVICE_JOB_ID, work)
        }
    }
}

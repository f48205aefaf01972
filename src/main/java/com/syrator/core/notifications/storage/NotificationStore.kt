/*
 * Keeps the local notifications as one list in a single file. Each change reads the whole list,
 * edits it in memory and writes it all back.
 */
package com.syrator.core.notifications.storage

import android.content.Context
import com.syrator.core.models.FileDAO
import com.syrator.core.notifications.PushNotificationData

/**
 * The stored list of local notifications
 */
object NotificationStore {

    private val notificationDAO = FileDAO<ArrayList<PushNotificationData>>("notifications")

    /**
     * A missing file starts a new list; an already stored psid is added again as a second entry.
     */
    fun addNotification(context: Context, notification: PushNotificationData) {
        val notifications = notificationDAO.read(context) ?: ArrayList()
        notifications.add(notification)
        notificationDAO.save(context, notifications)
    }

    /**
     * Removes every stored notification with that psid.
     */
    fun removeNotification(context: Context, psid: String) {
        // When nothing is stored there is nothing to remove, and no file is written.
        val notifications = notificationDAO.read(context) ?: return
        notifications.removeAll { it.psid == psid }
        notificationDAO.save(context, notifications)
    }

    fun deleteAllNotifications(context: Context) {
        notificationDAO.delete(context)
    }
}

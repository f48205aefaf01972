package com.syrator.core.notifications

import java.io.Serializable

/**
 * A push notification kept as a local notification, identified by its psid
 */
class PushNotificationData(val psid: String?) : Serializable

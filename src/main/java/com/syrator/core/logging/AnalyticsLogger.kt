package com.syrator.core.logging

import android.content.Context
import android.util.Log

/**
 * The app's logger, writing to the system log
 */
object AnalyticsLogger {

    fun logInfo(context: Context?, tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun logError(context: Context?, tag: String, msg: String, e: Throwable? = null) {
        Log.e(tag, msg, e)
    }
}

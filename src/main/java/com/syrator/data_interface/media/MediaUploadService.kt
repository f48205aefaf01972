/*
 * startUpload packs the file path, the question config and a notification icon into intent extras
 * and queues them under one fixed job id. onHandleWork reads those extras back and shows an
 * ongoing, indeterminate notification. It then posts the raw file bytes with the authenticated
 * headers and logs the HTTP outcome. The notification is always cancelled afterwards.
 * showNotification and the cancel call share NOTIFICATION_ID, so the posted notification is the
 * one removed.
 */
package com.syrator.data_interface.media

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.syrator.core.logging.AnalyticsLogger
import com.syrator.core.models.AuthenticatedRequest
import com.syrator.data_interface.R
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

/**
 * Uploads a captured media file to the panel server's media endpoint, one file per work item,
 * showing a notification while it works.
 */
class MediaUploadService : JobIntentService() {

    /**
     * The media endpoint, with the file key and question id as query arguments.
     */
    private class MediaUploadRequest(config: MediaQuestionConfig) : AuthenticatedRequest(R.string.media_upload_service) {
        /**
         * A null key or qid becomes an empty argument, so both query arguments are always present.
         */
        init {
            arguments["key"] = config.key.orEmpty()
            arguments["qid"] = config.qid.orEmpty()
        }
    }

    override fun onHandleWork(intent: Intent) {
        // startUpload always sets the path, so the extra is expected here; without it, !! throws.
        val file = File(intent.getStringExtra(EXTRA_FILE_PATH)!!)
        // A missing config extra makes this cast throw.
        val config = intent.getSerializableExtra(EXTRA_CONFIG) as MediaQuestionConfig
        showNotification(intent.getIntExtra(EXTRA_ICON, 0))
        try {
            val request = MediaUploadRequest(config)
            val builder = Request.Builder()
                .url(request.getUrl(this))
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
            request.addHeaders(this, builder)
            // The call runs synchronously on the work thread; use closes the response once it is
            // logged.
            OkHttpClient().newCall(builder.build()).execute().use { response ->
                if (response.isSuccessful) {
                    AnalyticsLogger.logInfo(this, TAG, "Uploaded ${file.length()} bytes for $config")
                } else {
                    AnalyticsLogger.logError(this, TAG, "Upload failed with HTTP ${response.code()} for $config")
                }
            }
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception propagates, but the finally
            // block still runs.
            AnalyticsLogger.logError(this, TAG, "Upload failed for $config", e)
        } finally {
            // Runs after a success, an HTTP error or an exception, so the ongoing notification
            // never outlives the work item.
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        }
    }

    private fun showNotification(iconRes: Int) {
        // Channels exist only from Android O; creating one again with the same id adds no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.media_upload_channel), NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(iconRes)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.media_upload_in_progress))
            .setProgress(0, 0, true)
            .setOngoing(true)
            .build()
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val TAG = "MediaUpload"
        /**
         * JobIntentService needs one unchanging job id for every enqueueWork call of this class.
         */
        private const val JOB_ID = 0x4D45
        private const val NOTIFICATION_ID = 0x4D45
        private const val CHANNEL_ID = "media_upload"
        private const val EXTRA_FILE_PATH = "file_path"
        private const val EXTRA_CONFIG = "config"
        private const val EXTRA_ICON = "icon"

        /**
         * Queues the upload of file for the question in config; iconRes is the notification's
         * small icon.
         */
        fun startUpload(ctx: Context, file: File, config: MediaQuestionConfig, iconRes: Int) {
            // enqueueWork names the target service, so this intent carries only the extras.
            val intent = Intent()
            intent.putExtra(EXTRA_FILE_PATH, file.path)
            intent.putExtra(EXTRA_CONFIG, config)
            intent.putExtra(EXTRA_ICON, iconRes)
            enqueueWork(ctx, MediaUploadService::class.java, JOB_ID, intent)
        }
    }
}

package com.syrator.core.preferences

import android.content.Context
import com.syrator.core.R

/**
 * The app's one preference store. Every value is kept as a string; values not yet stored read as
 * their default from the resources.
 */
object PreferenceStore {

    private const val PREFERENCES_NAME = "core_preferences"

    /**
     * Key of the auth token; an empty token means signed out.
     */
    const val AUTH_TOKEN = "auth_token"

    private const val DEVELOPMENT_MODE = "development_mode"
    private const val QA_SERVER_URL = "qa_server_url"
    private const val BETA_SERVER_URL = "beta_server_url"
    private const val ENDPOINT_URL = "endpoint_url"
    private const val GEO_IP_COUNTRY_CODE = "geo_ip_country_code"
    private const val CREATE_NOVA_LOGS = "create_nova_logs"
    private const val CUSTOM_VIDEO_CAPTURE = "custom_video_capture"

    /**
     * Returns the stored value, or the default when nothing is stored or there is no context.
     */
    fun get(context: Context?, key: String, default: String): String =
            context?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)?.getString(key, default) ?: default

    /**
     * Stores the value; without a context nothing is stored.
     */
    fun put(context: Context?, key: String, value: String) {
        context?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }

    fun getAuthToken(context: Context?): String = get(context, AUTH_TOKEN, "")

    fun isDevelopmentMode(context: Context): Boolean =
            getBoolean(context, DEVELOPMENT_MODE, R.bool.default_development_mode)

    fun getQaServerUrl(context: Context): String = get(context, QA_SERVER_URL, context.getString(R.string.qa_server_url))

    fun getBetaServerUrl(context: Context): String = get(context, BETA_SERVER_URL, context.getString(R.string.beta_server_url))

    fun getEndpointUrl(context: Context): String = get(context, ENDPOINT_URL, context.getString(R.string.endpoint_url))

    fun getGeoIpCountryCode(context: Context): String =
            get(context, GEO_IP_COUNTRY_CODE, context.getString(R.string.default_geo_ip_country_code))

    fun createNovaLogs(context: Context): Boolean = getBoolean(context, CREATE_NOVA_LOGS, R.bool.default_create_nova_logs)

    fun isCustomVideoCaptureEnabled(context: Context): Boolean =
            getBoolean(context, CUSTOM_VIDEO_CAPTURE, R.bool.default_custom_video_capture)

    /**
     * A stored "true" (any case) reads as true, any other stored text as false.
     */
    private fun getBoolean(context: Context, key: String, defaultId: Int): Boolean =
            get(context, key, context.resources.getBoolean(defaultId).toString()).toBoolean()
}

package com.syrator.core.models

import android.content.Context
import android.text.TextUtils
import com.syrator.core.AppResources.CoreResourceIds
import com.syrator.core.preferences.PreferenceStore
import okhttp3.Request
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

open class BaseRequest(@Transient private val endpointId: Int) {
  @Transient
  protected val arguments: HashMap<String, String> = hashMapOf()
  @Transient
  protected val headers: HashMap<String, String> = hashMapOf()
  @Transient
  protected var url: String? = null

  open val authToken: String? = null

  /**
   * This method transforms the endpoint string template resource into
   * a complete url.
   *
   * @param context - context
   */
  open fun getUrl(context: Context): String {
    // Once url is set by a build or by overrideUrl, it is returned as is and nothing more is
    // appended.
    if (url != null) {
      return url!!
    }
    val app = context.getString(CoreResourceIds.server_app_name)
    // endpointId is a format string taking the server app name. Development mode prefixes the QA
    // server, otherwise the beta server.
    url =
        if (PreferenceStore.isDevelopmentMode(context)) {
          PreferenceStore.getQaServerUrl(context) +
              context.getString(endpointId, app)
        } else {
          PreferenceStore.getBetaServerUrl(context) +
              context.getString(endpointId, app)
        }
    return if (arguments.isEmpty()) url!! else appendArguments(context, url!!)
  }

  /**
   * override the url.
   *
   * @param updatedUrl - url
   */
  fun overrideUrl(updatedUrl: String) {
    url = updatedUrl
  }

  /** Add common headers. */
  open fun addHeaders(context: Context, builder: Request.Builder) {
    for (entry in headers.entries) {
      builder.addHeader(entry.key, entry.value)
    }
  }

  /**
   * Append arguments to request url
   *
   * @param context - context
   * @param urlStr - base url
   * @return url - formatted url
   */
  protected fun appendArguments(context: Context, urlStr: String): String {
    val builder = StringBuilder()
    builder.append(urlStr)
    // Start the query, or continue it for welcome survey urls.
    if (!urlStr.contains(context.getString(CoreResourceIds.welcome_survey_url)) &&
        !urlStr.endsWith("?")) {
      builder.append("?")
    } else {
      // A url already ending in "?" gets no extra separator. Welcome survey urls continue their
      // existing query with "&".
      if (urlStr.contains(context.getString(CoreResourceIds.welcome_survey_url))) {
        builder.append("&")
      }
    }
    for (entry in arguments.entries) {
      try {
        // Empty values are sent as "key=". Other values are UTF-8 form-encoded, so a space becomes
        // "+". Keys are appended unencoded.
        val value =
            if (TextUtils.isEmpty(entry.value)) ""
            else URLEncoder.encode(entry.value, "utf-8")
        val param: String = java.lang.String.format("%s=%s", entry.key, value)
        builder.append(param)
        builder.append('&')
      } catch (exception: UnsupportedEncodingException) {
        exception.printStackTrace()
      }
    }
    // Drops the "&" left after the last argument, so "a=1&b=2&" becomes "a=1&b=2".
    builder.deleteCharAt(builder.length - 1)
    url = builder.toString()
    return url!!
  }
}

/*
 * Builds a postal-code verification url on the postback's host prefix, localized to the app
 * locale.
 */
package com.syrator.activities.requests

import android.content.Context
import com.syrator.activities.ActivityResources.ActivityResourceIds
import com.syrator.core.LocaleHelper
import com.syrator.core.models.BaseRequest

class VerifyPostalCodeRequest(private val postback: String, private val postalCode: String) :
    BaseRequest(0) {

  init {
    headers["use-nova-profiling"] = "true"
  }

  override fun getUrl(context: Context): String {
    if (url == null) {
      // postback must contain "projects/", or index is -1 and substring throws; "a/b/projects/7"
      // gives base "a/b/".
      val index = postback.indexOf("projects/")
      val base = postback.substring(0, index)
      val locale = LocaleHelper.getLocale(context)
      url =
          base +
              context.getString(
                  ActivityResourceIds.verify_postal_endpoint, locale, postalCode)
    }
    // url is now set, so the base getUrl returns it without adding arguments.
    return super.getUrl(context)
  }
}

/*
 * Builds a refinement-questions request for a psid, carrying client version, device id and type,
 * platform, sub-panel and geo-IP country arguments plus a profiling header. The constructor fills
 * the arguments once. getUrl then joins a server base, the refinement path and a flow path, and
 * appends the encoded arguments through the inherited appendArguments. That call stores the full
 * url, so later calls return it unchanged.
 */
package com.syrator.activities.requests

import android.content.Context
import com.syrator.activities.ActivityResources.ActivityResourceIds
import com.syrator.core.device.DeviceIdentity
import com.syrator.core.models.BaseRequest
import com.syrator.core.preferences.PreferenceStore

class RefinementRequest(
    context: Context,
    private val fromNotification: Boolean,
    psid: String
) : BaseRequest(0) {

  init {
    arguments[context.getString(ActivityResourceIds.psid_param_name)] = psid
    arguments[context.getString(ActivityResourceIds.machine_score_param_name)] =
        context.getString(ActivityResourceIds.machine_score_param_value)
    arguments[context.getString(ActivityResourceIds.client_version_param_name)] =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    arguments[context.getString(ActivityResourceIds.machine_param_name)] =
        DeviceIdentity.getAndroidId(context)
    arguments[context.getString(ActivityResourceIds.mobile_type_param_name)] =
        DeviceIdentity.getDeviceType(context).toString()
    arguments[context.getString(ActivityResourceIds.platform_param_name)] =
        context.getString(ActivityResourceIds.platform_param_value)
    arguments[context.getString(ActivityResourceIds.subpanel_id_param_name)] =
        context.getString(ActivityResourceIds.sub_panel_id)
    arguments[context.getString(ActivityResourceIds.geo_ip_country_param_name)] =
        PreferenceStore.getGeoIpCountryCode(context)
    // The explain flag is added only when the nova-logs preference is on; otherwise the key is
    // left out rather than set to false.
    if (PreferenceStore.createNovaLogs(context)) {
      arguments[context.getString(ActivityResourceIds.explain_flag_param_name)] = "true"
    }
    headers["use-nova-profiling"] = "true"
  }

  override fun getUrl(context: Context): String {
    // A url that is already set, by an earlier call or by overrideUrl, is returned as is, and the
    // arguments are not appended again.
    if (url == null) {
      url =
          if (PreferenceStore.isDevelopmentMode(context)) {
            PreferenceStore.getQaServerUrl(context)
          } else {
            PreferenceStore.getEndpointUrl(context)
          }
      url += context.getString(ActivityResourceIds.refinement_questions)
      // true selects the flow-start path and false the internal one.
      url +=
          if (fromNotification) {
            context.getString(ActivityResourceIds.flow_start_uri)
          } else {
            context.getString(ActivityResourceIds.flow_internal_uri)
          }
      // appendArguments overwrites url with the query-bearing string, which the cached branch
      // returns.
      return if (arguments.isEmpty()) url!! else appendArguments(context, url!!)
    }
    return url!!
  }
}

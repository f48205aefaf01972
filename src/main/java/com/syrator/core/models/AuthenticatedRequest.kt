/*
 * Base class for requests that must carry the stored auth token as an extra header.
 */
package com.syrator.core.models

import android.content.Context
import com.syrator.core.AppResources.CoreResourceIds
import com.syrator.core.preferences.PreferenceStore
import okhttp3.Request

open class AuthenticatedRequest(endpointId: Int) : BaseRequest(endpointId) {

  override fun addHeaders(context: Context, builder: Request.Builder) {
    // The common headers are added first, then the auth header named by the auth_key resource.
    super.addHeaders(context, builder)
    builder.addHeader(
        context.getString(CoreResourceIds.auth_key),
        PreferenceStore.getAuthToken(context))
  }
}

/*
 * Names the configuration service as its request and copies an AppConfiguration's items into
 * PreferenceStore, one preference per item key.
 */
package com.syrator.core.requests

import android.content.Context
import android.text.TextUtils

import com.syrator.core.R
import com.syrator.core.preferences.PreferenceStore
import com.syrator.core.models.AppConfiguration
import com.syrator.core.models.BaseRequest

class UpdateConfigurationRequest : BaseRequest(R.string.configuration_service) {

    /**
     * Saves each configuration item with a non-empty key and value whose value differs from the saved one.
     */
    fun setAppConfiguration(context: Context, appConfiguration: AppConfiguration?) {
        // A null configuration or null item list leaves preferences untouched.
        val prefSet = appConfiguration?.configItems
        if (prefSet != null) {
            val validItems = prefSet.filter { !TextUtils.isEmpty(it.key) && !TextUtils.isEmpty(it.value) }
            for (item in validItems) {
                // A missing key reads back as an empty string, which never equals the non-empty
                // filtered value, so new keys are always written.
                val oldValue = PreferenceStore.get(context, item.key!!, "")
                val value = item.value
                if (oldValue != value) PreferenceStore.put(context, item.key!!, value!!)
            }
        }
    }
}

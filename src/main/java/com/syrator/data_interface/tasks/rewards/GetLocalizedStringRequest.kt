package com.syrator.data_interface.tasks.rewards

import com.syrator.core.models.BaseRequest

/**
 * Custom Request to get strings
 *
 *
 * @param endpoint - url of the localized strings
 */
private class GetLocalizedStringRequest constructor(endpoint: String) : BaseRequest(0){
    /**
     * The endpoint becomes this request's URL once, at construction.
     */
    init {
        overrideUrl(endpoint)
    }
}

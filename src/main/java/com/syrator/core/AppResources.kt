package com.syrator.core

/**
 * Resource ids of the core module, named as the resources are.
 */
object AppResources {

    object CoreResourceIds {
        val auth_key = R.string.auth_key
        val server_app_name = R.string.server_app_name
        val welcome_survey_url = R.string.welcome_survey_url
    }
}

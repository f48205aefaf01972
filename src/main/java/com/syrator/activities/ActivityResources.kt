package com.syrator.activities

import com.syrator.core.R

/**
 * Resource ids used by the activities requests.
 */
object ActivityResources {

    object ActivityResourceIds {
        /** Endpoints: format strings taking the server app name. */
        val activity_service = R.string.activity_service
        val mission_location_service = R.string.mission_location_service

        /** Refinement query parameter names and fixed values. */
        val psid_param_name = R.string.psid_param_name
        val machine_score_param_name = R.string.machine_score_param_name
        val machine_score_param_value = R.string.machine_score_param_value
        val client_version_param_name = R.string.client_version_param_name
        val machine_param_name = R.string.machine_param_name
        val mobile_type_param_name = R.string.mobile_type_param_name
        val platform_param_name = R.string.platform_param_name
        val platform_param_value = R.string.platform_param_value
        val subpanel_id_param_name = R.string.subpanel_id_param_name
        val sub_panel_id = R.string.sub_panel_id
        val geo_ip_country_param_name = R.string.geo_ip_country_param_name
        val explain_flag_param_name = R.string.explain_flag_param_name

        /** Refinement paths appended to the endpoint url. */
        val refinement_questions = R.string.refinement_questions
        val flow_start_uri = R.string.flow_start_uri
        val flow_internal_uri = R.string.flow_internal_uri

        /** Format string taking the locale and the postal code. */
        val verify_postal_endpoint = R.string.verify_postal_endpoint
    }
}

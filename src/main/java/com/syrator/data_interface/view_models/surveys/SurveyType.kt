package com.syrator.data_interface.view_models.surveys

enum class SurveyType {
    WELCOME, REFINEMENT, SURVEY, NOTIFICATION, VPN, MISSION, QUIZ, DIARY, MARKETING, METERING,
    SENSE360, UNKNOWN, NONE;

    companion object {
        /**
         * Matches the activity's type against the names, ignoring case, so "quiz" gives QUIZ. No
         * type gives NONE; a type matching no name gives UNKNOWN.
         */
        fun fromType(type: String?): SurveyType {
            if (type.isNullOrEmpty()) return NONE
            return values().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: UNKNOWN
        }
    }
}

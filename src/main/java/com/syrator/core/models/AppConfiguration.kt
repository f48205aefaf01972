package com.syrator.core.models

/**
 * The app configuration sent by the server, e.g. {"configItems": [{"key": "HEARTBEAT_INTERVAL", "value": "7200"}]}
 */
class AppConfiguration {

    var configItems: List<ConfigItem>? = null

    /**
     * One configuration setting, saved in the preference store under its key
     */
    class ConfigItem {
        var key: String? = null
        var value: String? = null
    }
}

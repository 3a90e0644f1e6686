package com.appdata.remote.bean

/**
 * Asks the server for one remote config entry of an app and channel.
 */
class ConfigRequest {
    /**
     * All three fields start null, and nothing here requires them to be set.
     */
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

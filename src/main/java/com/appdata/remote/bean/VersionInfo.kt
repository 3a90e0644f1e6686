package com.appdata.remote.bean

/**
 * The latest published version, parsed from the "version_message_info" config value.
 */
class VersionInfo {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    /**
     * Nullable, so a missing flag stays null instead of false; readers must pick their own
     * default.
     */
    var mustUpdate: Boolean? = null
}

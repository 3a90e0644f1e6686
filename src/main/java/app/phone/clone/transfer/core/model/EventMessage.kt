package app.phone.clone.transfer.core.model

import app.main.core.common.data.files.AgreementListener
import app.main.core.common.data.files.MusicItem as AudioItem
import app.main.core.common.data.files.EventMessage as MediaItem
import app.privacy.core.core.data.entity.AppInfo
import app.privacy.core.core.data.entity.ContactItem as AdBannerLoader

/**
 * Every list starts null rather than empty, so readers must null-check each one; only type has a
 * default value, 1.
 */
data class EventMessage(
    var type: Int = 1,
    var photos: MutableList<MediaItem>? = null,
    var videos: MutableList<MediaItem>? = null,
    var documents: MutableList<AgreementListener>? = null,
    var apps: MutableList<AppInfo>? = null,
    var musics: MutableList<AudioItem>? = null,
    var contacts: MutableList<AdBannerLoader>? = null
) {
    /** The document (3) and app (4) pickers hand their list over as selectList. */
    @Suppress("UNCHECKED_CAST")
    constructor(type: Int, selectList: MutableList<*>?) : this(type) {
        if (type == 3) documents = selectList as MutableList<AgreementListener>?
        if (type == 4) apps = selectList as MutableList<AppInfo>?
    }

    /**
     * Hand-written, so it prints this fixed label instead of the class name; keep it in step if
     * fields change.
     */
    override fun toString(): String =
        "MAKDDJKSPU(type=" + type + ", photos=" + photos +
            ", videos=" + videos + ", documents=" + documents + ", apps=" +
            apps + ", musics=" + musics + ", contacts=" +
            contacts + ")"
}

package app.phone.clone.transfer.core.model

import app.phone.clone.transfer.core.entity.AgreementListener
import app.phone.clone.transfer.core.entity.AudioItem
import app.phone.clone.transfer.core.entity.MediaItem

/**
 * Every list starts null rather than empty, so readers must null-check each one; only type has a
 * default value, 1.
 */
data class EventMessage(
    var type: Int = 1,
    var photoList: MutableList<MediaItem>? = null,
    var videoList: MutableList<MediaItem>? = null,
    var documentsList: MutableList<AgreementListener>? = null,
    var appList: MutableList<AppInfo>? = null,
    var audioList: MutableList<AudioItem>? = null,
    var contactList: MutableList<AdBannerLoader>? = null
) {
    /**
     * Hand-written, so it prints this fixed label instead of the class name; keep it in step if
     * fields change.
     */
    override fun toString(): String =
        "MAKDDJKSPU(type=" + type + ", photoList=" + photoList +
            ", videoList=" + videoList + ", documentsList=" + documentsList + ", appList=" +
            appList + ", audioList=" + audioList + ", contactList=" +
            contactList + ")"
}

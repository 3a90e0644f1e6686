/*
 * Carries one selection of transfer items by kind: photos, videos, documents, apps, music and
 * contacts, plus an integer type that defaults to 1. Every list starts as null and every field is
 * a var, so a holder can fill them in after construction.
 */
package app.phone.clone.transfer.core.model

import app.main.core.common.data.files.DocumentItem
import app.main.core.common.data.files.MusicItem
import app.main.core.common.data.files.MediaItem
import app.privacy.core.core.data.entity.AppInfo
import app.privacy.core.core.data.entity.ContactItem
data class SelectionEvent(
    var type: Int = 1,
    var photos: MutableList<MediaItem>? = null,
    var videos: MutableList<MediaItem>? = null,
    var documents: MutableList<DocumentItem>? = null,
    var apps: MutableList<AppInfo>? = null,
    var musics: MutableList<MusicItem>? = null,
    var contacts: MutableList<ContactItem>? = null
) {
    /**
     * The output is labelled with a fixed name instead of SelectionEvent, so logs show that label.
     */
    override fun toString(): String =
        "MAKDDJKSPU(type=" + type + ", photos=" + photos +
            ", videos=" + videos + ", documents=" + documents + ", apps=" +
            apps + ", musics=" + musics + ", contacts=" +
            contacts + ")"
}

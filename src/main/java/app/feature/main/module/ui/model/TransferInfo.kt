package app.feature.main.module.ui.model

import java.io.Serializable

/**
 * 对端地址、总大小及各类文件数量
 */
data class TransferInfo(
    var ipadress: String? = null,
    var sumSize: Long = 0,
    var photoListSize: Int = 0,
    var videoList: Int = 0,
    var documentsList: Int = 0,
    var appList: Int = 0,
    var audioList: Int = 0,
    var contactList: Int = 0
) : Serializable {
    /**
     * toString prints the fixed label "MAKDDJKSPV" rather than the class name, so log output never
     * matches TransferInfo.
     */
    override fun toString(): String =
        "MAKDDJKSPV(ipadress=$ipadress, sumSize=$sumSize, photoListSize=$photoListSize, videoList=$videoList, documentsList=$documentsList, appList=$appList, audioList=$audioList, contactList=$contactList)"
}

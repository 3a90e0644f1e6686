package app.privacy.core.core.data.entity

import java.io.Serializable

data class ProgressItem(var type: Int = 1, var progress: Int = 0, var sumNumber: Int = 0) :
    Serializable {
    // Names the adapters and result screens read: total/totalCount = sumNumber, the rest = progress.
    var total: Int get() = sumNumber; set(value) { sumNumber = value }
    val totalCount: Int get() = sumNumber
    fun totalCount(): Int = sumNumber
    var receivedCount: Int get() = progress; set(value) { progress = value }
    val count: Int get() = progress
    fun sentCount(): Int = progress

    override fun toString(): String {
        // Output labels the class with a fixed name, not ProgressItem, so logs show that
        // name.
        return "MAKDDJKSPR(type=$type, progress=$progress, sumNumber=$sumNumber)"
    }
}

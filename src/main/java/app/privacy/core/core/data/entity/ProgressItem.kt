package app.privacy.core.core.data.entity

import java.io.Serializable

/**
 * All parameters have defaults, which gives a no-argument constructor; Serializable lets it go
 * into an Intent or Bundle.
 */
data class ProgressItem(var type: Int = 1, var progress: Int = 0, var sumNumber: Int = 0) :
    Serializable {
    override fun toString(): String {
        // Output labels the class with a fixed name, not ProgressItem, so logs show that
        // name.
        return "MAKDDJKSPR(type=$type, progress=$progress, sumNumber=$sumNumber)"
    }
}

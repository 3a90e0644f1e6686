/*
 * Serializable record of an app's label, package name, icon and selection flag.
 */
package app.privacy.core.core.data.entity

import android.graphics.drawable.Drawable

import java.io.Serializable

data class AppInfo(
    var label: String? = null,
    var package_name: String? = null,
    @Transient
    var icon: Drawable? = null, var isSelect: Boolean = false
) : Serializable {
    override fun toString(): String {
        return "MAKDDJKSPQ(label=$label, package_name=$package_name, icon=$icon, isSelect=$isSelect)"
    }
}

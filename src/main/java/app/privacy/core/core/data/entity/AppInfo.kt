package app.privacy.core.core.data.entity

import android.graphics.drawable.Drawable

import java.io.Serializable

data class AppInfo(
    var label: String? = null,
    var package_name: String? = null,
    @Transient
    var icon: Drawable? = null, var isSelect: Boolean = false
) : Serializable {
    var checked: Boolean
        get() = isSelect
        set(value) { isSelect = value }
    var isSelected: Boolean
        get() = isSelect
        set(value) { isSelect = value }
    val name: String?
        get() = label

    override fun toString(): String {
        return "MAKDDJKSPQ(label=$label, package_name=$package_name, icon=$icon, isSelect=$isSelect)"
    }
}

/*
 * Serializable item with a type (default 1), a nullable path, and a contact's name and phone.
 */
package app.privacy.core.core.data.entity

import java.io.Serializable

data class WireItem(var type: Int = 1,
        var path: String? = null,var constactName:String? = null,var constactPhone:String? = null
        ): Serializable {

    /**
     * Labels the output with a fixed name instead of WireItem.
     */
    override fun toString(): String {
        return "MAKDDJKSPT(type=$type, path=$path, constactName=$constactName, constactPhone=$constactPhone)"
    }
}

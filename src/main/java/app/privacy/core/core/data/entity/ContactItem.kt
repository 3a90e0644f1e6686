/*
 * Serializable contact entry holding a name, phone, pinyin and selection flag, indexed by its
 * pinyin.
 */
package app.privacy.core.core.data.entity

import java.io.Serializable

import app.indexbar.core.core.IndexableItem

class ContactItem : IndexableItem, Serializable {


    var name = ""
    var phone = ""
    var pinyin = ""
    var isSelect = false
    /**
     * Name and phone joined by a slash, for example "Ann/555".
     */
    val id: String
        get() = "$name/$phone"
    val key: String?
        get() = pinyin.ifEmpty { name }

    constructor(name: String, phone: String) {
        this.name = name
        this.phone = phone
    }

    constructor() {
    }

    /**
     * Returns pinyin even when it is empty, whereas key falls back to name.
     */
    override fun getItemForIndex(): String {
        return pinyin
    }

}

package shared.data.core.core

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import app.helper.common.common.PinyinConverter
import app.privacy.core.core.data.entity.ContactItem
import net.sourceforge.pinyin4j.PinyinHelper

/** The contact picker's loader: the phone book read into ContactItems in letter-index order. */
object ContactLoader {

    /** Every phone entry (name, number) with its pinyin; sorted by initial letter, "#" last, then by pinyin. */
    fun loadContacts(context: Context): List<ContactItem> {
        val contacts = mutableListOf<ContactItem>()
        context.contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null)?.use { c ->
            while (c.moveToNext()) {
                // Rows without a name are skipped. A missing number becomes "".
                val name = c.getString(0) ?: continue
                val item = ContactItem(name, c.getString(1) ?: "")
                item.pinyin = fullPinyin(name)
                contacts.add(item)
            }
        }
        // false sorts before true, so items whose key falls under "#" go last. Ties are ordered by
        // full pinyin.
        return contacts.sortedWith(compareBy({ PinyinConverter.toInitial(it.key) == "#" }, { it.pinyin }))
    }

    /**
     * ASCII is kept. A Chinese character gives its first reading with the tone digit filtered out,
     * and unknown characters are kept. The result is uppercased, so "张三" gives "ZHANGSAN".
     */
    private fun fullPinyin(name: String): String = name.map { c ->
        if (c.code < 128) c.toString() else PinyinHelper.toHanyuPinyinStringArray(c)?.firstOrNull()?.filter { it.isLetter() } ?: c.toString()
    }.joinToString("").uppercase()
}

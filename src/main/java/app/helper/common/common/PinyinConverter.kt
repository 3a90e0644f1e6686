package app.helper.common.common

import net.sourceforge.pinyin4j.PinyinHelper

/** Index letters of the contact list: the side bar shows A–Z and "#". */
object PinyinConverter {

    /** Uppercase pinyin initial (A–Z) of the first character, or "#" when it has none. */
    fun toInitial(text: String?): String {
        val c = text?.trim()?.firstOrNull() ?: return "#"
        val initial = if (c.code < 128) c else PinyinHelper.toHanyuPinyinStringArray(c)?.firstOrNull()?.firstOrNull()
        val letter = initial?.uppercaseChar() ?: return "#"
        return if (letter in 'A'..'Z') letter.toString() else "#"
    }

}

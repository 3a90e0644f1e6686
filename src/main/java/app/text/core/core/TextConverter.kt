package app.text.core.core

import net.sourceforge.pinyin4j.PinyinHelper

/** Pinyin of a text: each Chinese character becomes its uppercase pinyin without tone, other characters stay; joined by the separator. */
object TextConverter {
    /**
     * Null text gives an empty string. For a character with several readings the first one is
     * used.
     */
    fun convert(text: String?, separator: String): String = text.orEmpty().map { c ->
        PinyinHelper.toHanyuPinyinStringArray(c)?.firstOrNull()?.trimEnd { it.isDigit() }?.uppercase() ?: c.toString()
    }.joinToString(separator)
}

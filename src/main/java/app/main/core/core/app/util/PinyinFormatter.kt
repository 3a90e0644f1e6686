package app.main.core.core.app.util

import app.text.core.core.TextConverter

object PinyinFormatter {

    // Shared buffer, cleared at the start of every conversion.
    @JvmField
    var buffer = StringBuffer()

    /**
     * Not thread-safe: every call resets and reuses the shared buffer.
     */
    fun convert(data: String?): String {
        buffer.setLength(0)
        // TextConverter is called with an empty suffix.
        buffer.append(TextConverter.convert(data, ""))
        // toString returns a new string, so later calls do not change strings already returned.
        return buffer.toString()
    }

}

package app.base.core.core.core.common

/** An item that reports its type (a template's kind). */
interface KindItem {
    /**
     * Only a getter is required, so an implementation may compute the value on each read.
     */
    val type: Int
}

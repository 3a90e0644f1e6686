package app.base.core.core.core.common

/** An item that reports its kind (a template's type). */
interface KindItem {
    fun kind(): Int
}

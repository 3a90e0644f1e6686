/*
 * Single-method contract: an implementer returns the string it should be indexed under.
 */
package app.indexbar.core.core

interface IndexableItem {
    fun getItemForIndex(): String
}

/*
 * Mutable holder for a notebook entry: position, date parts, text, picture.
 */
package app.main.core.core.notebook

import app.common.core.base.event.EventMessage

/**
 * Title and content start empty but may be set null.
 */
class Notebook(
    var position: Int = 0,
    var dateTimeParts: IntArray? = null,
    var title: String? = "",
    var content: String? = "",
    var picture: EventMessage? = null
)

package app.main.core.core.notebook

/**
 * Notebooks are matched by id when saved or deleted.
 */
class Notebook(
    var id: Int = 0,
    var ids: IntArray? = null,
    var title: String? = "",
    var content: String? = "",
    var event: EventMessage? = null
)

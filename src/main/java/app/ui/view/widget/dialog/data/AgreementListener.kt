package app.ui.view.widget.dialog.data

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
class AgreementListener(
    var id: Int = 0,
    var title: String = "",
    var kind: Int = 0,
    var group: Int = 0,
    var order: Int = 0,
    var mIncident: String = ""
)

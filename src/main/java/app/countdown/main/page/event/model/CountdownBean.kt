/*
 * Mutable record of one countdown: id, title, year, month, day, incident.
 */
package app.countdown.main.page.event.model

class CountdownBean(
    var id: Int = 0,
    var title: String = "",
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var incident: String = ""
)

/*
 * Hours, minutes and seconds of one duration, filled from a total second count by
 * SpeedCalculator.splitDuration.
 */
package app.phone.clone.transfer.core.model

data class DurationParts(
    val hours: Int,
    val minutes: Int,
    val seconds: Int
) {
    override fun toString(): String =
        "MAKDDJKSPX(hours=" + hours + ", minutes=" + minutes + ", seconds=" +
            seconds + ")"
}

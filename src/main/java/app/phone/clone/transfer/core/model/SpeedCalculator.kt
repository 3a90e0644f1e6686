package app.phone.clone.transfer.core.model

import kotlin.random.Random

object SpeedCalculator {

    /**
     * For example, 3725 gives 1 hour, 2 minutes, 5 seconds. Negative input gives negative parts.
     */
    fun splitDuration(seconds: Int): DurationParts {
        val hours = seconds / 3600
        // Minutes come from what is left after whole hours, so non-negative input keeps them in
        // 0–59.
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60
        return DurationParts(hours, minutes, remainingSeconds)
    }

     fun getSpeed(): String {
        // Random value between 2.5 and 3.5, formatted with two decimals
        val value = Random.nextDouble(2.5, 3.5)
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", value)
    }

     /**
      * The result is cut off, not rounded, so 31 MB also gives 10.
      */
     fun sizeToCount(size: Long): Int {
        // Size in megabytes divided by three, never below 3
        val intermediate = size.toDouble() / 1048576 / 3.0
        // For example, 30 MB gives 10, and anything under 9 MB gives 3.
        return if (intermediate < 3) 3 else intermediate.toInt()
    }
}

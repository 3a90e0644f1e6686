package app.common.core.util

import android.os.SystemClock
import android.view.View

/**
 * Binds click actions to views (a trailing lambda `bind(view) { }` is a ClickAction) and drops
 * repeat taps on the same view that come within the interval (default 500 ms) of the last accepted one.
 */
object ClickBinder {
    const val INTERVAL = 500L

    fun interface ClickAction {
        fun onClick()
    }

    fun bind(view: View, action: ClickAction) = bind(view, action, INTERVAL)

    fun bind(view: View, action: ClickAction, interval: Long) {
        view.setOnClickListener(Debounced(interval) { action.onClick() })
    }

    internal class Debounced(private val interval: Long, private val block: (View) -> Unit) : View.OnClickListener {
        private var last = 0L
        /**
         * Lets the very first tap through even when elapsedRealtime is still below the interval.
         */
        private var clicked = false

        override fun onClick(v: View) {
            val now = SystemClock.elapsedRealtime()
            // Interval 500: taps at 1000, 1300, 1600 ms run at 1000 and 1600; dropped taps do not
            // move the window.
            if (clicked && now - last < interval) return
            clicked = true
            // Only accepted taps set the time the next window counts from.
            last = now
            block(v)
        }
    }
}

/** Click listener that drops repeat taps within [interval] ms. */
fun <T : View> T.singleClick(interval: Long = ClickBinder.INTERVAL, block: (T) -> Unit) {
    // Each call installs a fresh listener, so the debounce state belongs to this one view.
    setOnClickListener(ClickBinder.Debounced(interval) { block(this) })
}

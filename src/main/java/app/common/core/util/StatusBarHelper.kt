package app.common.core.util

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Status-bar helper for the screens' top bars: [titleBar] makes the status bar transparent and
 * pushes the top bar below it, [immersive] makes the status bar transparent, [darkIcons] switches
 * dark status-bar icons.
 */
object StatusBarHelper {

    /** Transparent status bar drawn over by the window content. */
    fun immersive(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        // OR-ed in so other system UI flags already set stay on.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Transparent status bar, and the top view grows by the status-bar height (once per view). */
    fun titleBar(activity: Activity, topView: View) {
        immersive(activity)
        // The tag stops a second call from adding the status-bar height twice.
        if (topView.getTag(TAG_KEY) == true) return
        topView.setTag(TAG_KEY, true)
        val h = statusBarHeight(activity)
        // Only a fixed height grows, e.g. 150 px becomes 216 px with a 66 px bar; wrap and match
        // sizes stay.
        topView.layoutParams?.let { if (it.height > 0) it.height += h }
        // The extra top padding keeps the view's content below the status bar.
        topView.setPadding(topView.paddingLeft, topView.paddingTop + h, topView.paddingRight, topView.paddingBottom)
    }

    /** Dark (true) or light status-bar icons. */
    fun darkIcons(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        // Clears only the light-status-bar flag, leaving the other flags untouched.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform has no such dimen, so the view keeps its size.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** View-tag key marking a top view already pushed down (outside the app's 0x7f id space). */
    private const val TAG_KEY = 0x7e000001
}

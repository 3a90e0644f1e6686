package app.common.core.util

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Status-bar helper for the screens' top bars. The argument shape says what a call does:
 * (activity, topView) makes the status bar transparent and pushes the top bar below it,
 * (activity) makes the status bar transparent, (activity, dark) switches dark status-bar icons.
 */
object StatusBarHelper {

    /** Transparent status bar drawn over by the window content. */
    fun immersive(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Transparent status bar, and the top view grows by the status-bar height (once per view). */
    fun titleBar(activity: Activity, topView: View) {
        immersive(activity)
        if (topView.getTag(TAG_KEY) == true) return
        topView.setTag(TAG_KEY, true)
        val h = statusBarHeight(activity)
        topView.layoutParams?.let { if (it.height > 0) it.height += h }
        topView.setPadding(topView.paddingLeft, topView.paddingTop + h, topView.paddingRight, topView.paddingBottom)
    }

    /** Dark (true) or light status-bar icons. */
    fun darkIcons(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** View-tag key marking a top view already pushed down (outside the app's 0x7f id space). */
    private const val TAG_KEY = 0x7e000001

    fun wasteBin(activity: Activity, v: View) = titleBar(activity, v)
    fun setTopPadding(activity: Activity, v: View) = titleBar(activity, v)
    fun applyTopBar(activity: Activity, v: View) = titleBar(activity, v)
    fun bind(activity: Activity, v: View) = titleBar(activity, v)
    fun setupTopBar(activity: Activity, v: View) = titleBar(activity, v)
    fun adjustTopLayout(activity: Activity, v: View) = titleBar(activity, v)
    fun setupTitleBar(activity: Activity, v: View) = titleBar(activity, v)
    fun setup(activity: Activity, v: View) = titleBar(activity, v)
    fun bindWasteBin(activity: Activity, v: View) = titleBar(activity, v)
    fun attach(activity: Activity, v: View) = titleBar(activity, v)
    fun bindTop(activity: Activity, v: View) = titleBar(activity, v)
    fun applyStatusBarInset(activity: Activity, v: View) = titleBar(activity, v)
    fun fitTopView(activity: Activity, v: View) = titleBar(activity, v)

    fun transparencyBar(activity: Activity) = immersive(activity)
    fun setup(activity: Activity) = immersive(activity)
    fun install(activity: Activity) = immersive(activity)
    fun bind(activity: Activity) = immersive(activity)

    fun setStatusBarMode(activity: Activity, dark: Boolean) = darkIcons(activity, dark)
    fun setEnabledFor(activity: Activity, dark: Boolean) = darkIcons(activity, dark)
    fun setShow(activity: Activity, dark: Boolean) = darkIcons(activity, dark)
    fun setEnabled(activity: Activity, dark: Boolean) = darkIcons(activity, dark)
}

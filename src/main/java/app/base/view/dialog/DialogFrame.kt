/*
 * Gives every dialog the same window setup and an animated close. onCreate sets the layout,
 * transparent background, width share and optional dim, then runs the setup hook. show starts the
 * enter animator; dismiss plays the exit animator and closes only when it ends, with leaving
 * making repeat calls meanwhile do nothing.
 */
package app.base.view.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * What both dialog bases share: no title, transparent window, width as a share of the screen,
 * the content set up after the layout, an enter animation on show and an exit animation before
 * the dialog goes away.
 */
abstract class DialogFrame(context: Context) : Dialog(context) {

    protected abstract fun frameLayout(): Int
    protected abstract fun frameSetUp()
    protected open fun frameWidthRatio(): Float = 0.8f
    protected open fun frameDim(): Float? = null
    protected open fun frameEnter(): Animator? = null
    protected open fun frameExit(): Animator? = null

    private var leaving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(frameLayout())
        window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // E.g. a 1080 px wide screen times 0.8 gives 864 px; the height wraps the content.
            w.setLayout((context.resources.displayMetrics.widthPixels * frameWidthRatio()).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
            frameDim()?.let { w.setDimAmount(it) }
        }
        frameSetUp()
    }

    override fun show() {
        super.show()
        leaving = false
        frameEnter()?.start()
    }

    override fun dismiss() {
        val exit = frameExit()
        if (exit == null || !isShowing) {
            super.dismiss()
            return
        }
        if (leaving) return
        leaving = true
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Removed so that a reused animator does not dismiss the dialog again when it runs
                // later.
                exit.removeListener(this)
                leaving = false
                // Goes straight to Dialog.dismiss, because calling this override again would start
                // the exit animation again.
                super@DialogFrame.dismiss()
            }
        })
        exit.start()
    }
}

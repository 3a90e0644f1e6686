package app.base.view.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context

/**
 * Function-style dialog base: getLayoutId(), initView(), getEnterAnimator(), getExitAnimator()
 * and getWidthRatio() are its hooks. hostContext is the context the dialog was made with.
 */
abstract class BaseDialog(context: Context) : DialogFrame(context) {

    /**
     * Kept apart because the dialog's own context can be a theme wrapper around this one.
     */
    val hostContext: Context = context

    /**
     * Subclasses must override this, since onCreate hands the value straight to setContentView.
     */
    open fun getLayoutId(): Int = 0
    open fun initView() {}
    open fun getEnterAnimator(): AnimatorSet? = null
    open fun getExitAnimator(): AnimatorSet? = null
    /**
     * A share of the screen width, e.g. 0.8 on a 1080 px screen gives 864 px.
     */
    open fun getWidthRatio(): Float = 0.8f
    open fun getTitle(): Any? = null
    open fun getContent(): Any? = null

    override fun frameLayout(): Int = getLayoutId()
    override fun frameSetUp() = initView()
    override fun frameWidthRatio(): Float = getWidthRatio()
    override fun frameEnter(): Animator? = getEnterAnimator()
    override fun frameExit(): Animator? = getExitAnimator()
}

package app.base.view.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context

/**
 * Function-style dialog base. Two naming sets reach the same hooks: getLayoutId()/layoutId(),
 * initView()/checkUI(), getEnterAnimator()/showAnimator(), getExitAnimator()/dismissAnimator(),
 * getWidthRatio()/widthRatio(). hostContext is the context the dialog was made with.
 */
abstract class BaseDialog(context: Context) : DialogFrame(context) {

    val hostContext: Context = context

    open fun layoutId(): Int = 0
    open fun getLayoutId(): Int = layoutId()
    open fun checkUI() {}
    open fun initView() = checkUI()
    open fun showAnimator(): AnimatorSet? = null
    open fun dismissAnimator(): AnimatorSet? = null
    open fun getEnterAnimator(): AnimatorSet? = showAnimator()
    open fun getExitAnimator(): AnimatorSet? = dismissAnimator()
    open fun widthRatio(): Float = 0.8f
    open fun getWidthRatio(): Float = widthRatio()
    open fun getTitle(): Any? = null
    open fun getContent(): Any? = null

    override fun frameLayout(): Int = getLayoutId()
    override fun frameSetUp() = initView()
    override fun frameWidthRatio(): Float = getWidthRatio()
    override fun frameEnter(): Animator? = getEnterAnimator()
    override fun frameExit(): Animator? = getExitAnimator()
}

package app.base.view.dialog

import android.animation.Animator
import android.content.Context

/**
 * Property-style dialog base (layoutId, dimAmount, enterAnim, exitAnim as properties). It cannot
 * share a class with BaseDialog, whose getLayoutId() function has the same JVM signature.
 */
abstract class PropDialog(context: Context) : DialogFrame(context) {

    abstract val layoutId: Int
    /**
     * Always applied as the window dim, where BaseDialog leaves the theme's dim as it is.
     */
    open val dimAmount: Float get() = 0.5f
    open val enterAnim: Animator? get() = null
    open val exitAnim: Animator? get() = null

    abstract fun initView()

    /**
     * Only abstract members need implementing here; the frame hooks are wired once in this class.
     */
    override fun frameLayout(): Int = layoutId
    override fun frameSetUp() = initView()
    override fun frameDim(): Float? = dimAmount
    override fun frameEnter(): Animator? = enterAnim
    override fun frameExit(): Animator? = exitAnim
}

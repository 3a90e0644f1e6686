/*
 * A BaseDialog at 0.8 of the screen width with no animations. After the layout dialog_lan_tip is
 * set, initView hands the activity and its fl_container frame to AdBannerLoader.load with 1.
 */
package app.feature.main.module.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout

import com.privolix.replacement.hjzstch.R

import app.ads.core.core.AdBannerLoader
import app.base.view.dialog.BaseDialog

class LanTipDialog(val activity: Activity)  : BaseDialog(activity) {

    /**
     * The dialog only shows this layout and attaches no listeners.
     */
    override fun getLayoutId(): Int = R.layout.dialog_lan_tip

    override fun initView() {
        val flContainer = findViewById<FrameLayout>(R.id.fl_container)
        AdBannerLoader.load(activity,flContainer,1)
    }

    override fun getEnterAnimator(): AnimatorSet? = null

    /**
     * With no exit animator, dismiss closes the dialog at once.
     */
    override fun getExitAnimator(): AnimatorSet? = null

    override fun getWidthRatio(): Float = 0.8f
}

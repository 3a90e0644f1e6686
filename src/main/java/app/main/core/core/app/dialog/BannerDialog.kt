/*
 * Dialog whose only content is a banner ad, loaded into its container when the view is built. It
 * has no enter or exit animation and reports a width ratio of 0.8 to BaseDialog.
 */
package app.main.core.core.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout

import com.privolix.replacement.hjzstch.R

import app.ads.core.core.AdBannerLoader
import app.base.view.dialog.BaseDialog

class BannerDialog(val activity: Activity) : BaseDialog(activity) {
    
    override fun getLayoutId() = R.layout.dialog_banner

    override fun initView() {
        AdBannerLoader.load(activity, findViewById<FrameLayout>(R.id.fl_container), 1)
    }

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getWidthRatio(): Float = 0.8f

}

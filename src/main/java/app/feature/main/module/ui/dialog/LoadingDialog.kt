/*
 * Shows the dialog_plain layout at 0.8 of the screen width with no enter or exit animation. Once
 * the layout is set, initView passes the activity and the fl_container frame to
 * AdBannerLoader.load with 1.
 */
package app.feature.main.module.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout

import com.privolix.replacement.hjzstch.R

import app.ads.core.core.AdBannerLoader
import app.base.view.dialog.BaseDialog

/**
 * 简单弹窗：仅处理布局获取和适配，不处理内容逻辑
 */
class LoadingDialog(val activity: Activity) : BaseDialog(activity) {

    /**
     * Callers supply no content, so what appears is fixed by this layout.
     */
    override fun getLayoutId(): Int = R.layout.dialog_plain

    /**
     * Runs inside onCreate after setContentView, so fl_container already exists.
     */
    override fun initView() {
        val flContainer = findViewById<FrameLayout>(R.id.fl_container)
        AdBannerLoader.load(activity,flContainer,1)
    }

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getWidthRatio(): Float = 0.8f

}

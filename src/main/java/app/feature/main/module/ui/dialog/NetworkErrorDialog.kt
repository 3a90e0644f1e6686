/*
 * Network error dialog at 0.8 of the screen width without animations. initView passes the activity
 * and fl_container to AdBannerLoader.load with 1, and wires the tv_reconnect text to
 * onReconnectClick, which runs callback and then dismisses.
 */
package app.feature.main.module.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.privolix.replacement.hjzstch.R

import app.ads.core.core.AdBannerLoader
import app.base.view.dialog.BaseDialog

/**
 * 网络异常
 */
class NetworkErrorDialog(val activity: Activity) : BaseDialog(activity) {

    /**
     * Set this before the user taps reconnect; when it is null the tap only dismisses.
     */
    var callback: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_network_error

    override fun initView() {
        val flContainer = findViewById<FrameLayout>(R.id.fl_container)
        AdBannerLoader.load(activity,flContainer,1)
        findViewById<AppCompatTextView>(R.id.tv_reconnect).setOnClickListener { onReconnectClick(it) }
    }

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getWidthRatio(): Float = 0.8f


    fun onReconnectClick(view: View) {
        // The callback runs before dismiss, while the dialog is still showing.
        callback?.invoke()
        dismiss()
    }
}

/*
 * Shows url as a QR image at 0.8 of the screen width with no animations. initView passes the
 * activity and fl_container to AdBannerLoader.load with 1, puts the bitmap from
 * QrCodeGenerator.encode(url, 300) into im_ercode, and makes im_close dismiss the dialog.
 */
package app.feature.main.module.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.privolix.replacement.hjzstch.R

import app.ads.core.core.AdBannerLoader
import app.base.view.dialog.BaseDialog

import qrcode.core.common.encoder.QrCodeGenerator

/**
 * 显示链接二维码的弹窗
 */
class QrCodeDialog(val activity: Activity, private var url: String) : BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_qr_code

    override fun initView() {
        val flContainer = findViewById<FrameLayout>(R.id.fl_container)
        AdBannerLoader.load(activity,flContainer,1)
        // The image is built in initView, so it reflects url as it stands when the dialog is first
        // created.
        val qrBitmap = QrCodeGenerator.encode(url, 300)
        findViewById<AppCompatImageView>(R.id.im_ercode).setImageBitmap(qrBitmap)
        findViewById<AppCompatImageView>(R.id.im_close).setOnClickListener { onCloseClick(it) }
    }

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getWidthRatio(): Float = 0.8f

    fun onCloseClick(view: View) {
        // Without an exit animator, this closes the dialog at once.
        dismiss()
    }
}

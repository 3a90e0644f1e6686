/*
 * Confirmation dialog that loads a banner ad and has two buttons. Commit notifies the
 * OnCommitListener and then closes; quit only closes. It has no animations and a width ratio of
 * 0.8.
 */
package app.main.core.core.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.privolix.replacement.hjzstch.R

import app.ads.core.core.AdBannerLoader
import app.base.view.dialog.BaseDialog

class ConfirmDialog(val activity: Activity) : BaseDialog(activity) {
    var listener: OnCommitListener? = null

    override fun getLayoutId() = R.layout.dialog_theme_standard

    override fun initView() {
        AdBannerLoader.load(activity, findViewById<FrameLayout>(R.id.fl_container), 1)

        findViewById<TextView>(R.id.bt_commit).setOnClickListener {
            // The listener runs before dismiss; with no listener set, commit just closes the
            // dialog.
            listener?.onCommit()
            dismiss()
        }

        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss()
        }
    }

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getWidthRatio(): Float = 0.8f

    interface OnCommitListener {
        fun onCommit()
    }

}

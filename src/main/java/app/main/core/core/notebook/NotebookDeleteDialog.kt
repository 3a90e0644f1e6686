/*
 * Delete-confirmation dialog that loads a banner ad. The confirm button calls
 * OnDeleteListener.delete and closes the dialog; the cancel button only closes it.
 */
package app.main.core.core.notebook

import app.common.core.util.ClickBinder
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.privolix.replacement.hjzstch.R

import app.ads.core.core.AdBannerLoader
import app.base.view.dialog.BaseDialog

class NotebookDeleteDialog(context: Context) : BaseDialog(context) {

    var listener: OnDeleteListener? = null

    override fun getLayoutId() = R.layout.notebook_delete_dialog

    override fun initView() {

        // The cast needs the dialog's host context to be an Activity; any other Context makes it
        // throw ClassCastException.
        AdBannerLoader.load(hostContext as Activity, findViewById<FrameLayout>(R.id.fl_ad_select_temperature), 1)

        val btDeleteSure = findViewById<TextView>(R.id.notebook_delete_sure)
        // Clicks go through ClickBinder.bind rather than setting the listener directly.
        ClickBinder.bind(btDeleteSure) {
            // delete runs before dismiss; with no listener set, this just closes the dialog.
            listener?.delete()
            dismiss()
        }
        val btDeleteCancel = findViewById<TextView>(R.id.notebook_delete_cancel)
        ClickBinder.bind(btDeleteCancel) {
            dismiss()
        }
    }


    override fun getExitAnimator(): AnimatorSet? = null

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getWidthRatio(): Float = 0.8f

    interface OnDeleteListener {
        fun delete()
    }
}

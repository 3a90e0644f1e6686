/*
 * Shows a cancellable confirmation dialog that loads a banner into its container. On confirm it
 * calls the registered listener and then closes. With no listener set, confirming only closes the
 * dialog.
 */
package app.ui.view.widget.dialog.common

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.privolix.replacement.hjzstch.R

import app.base.view.dialog.PropDialog
import app.ads.core.core.AdBannerLoader

class DeleteDialog(private val activity: Activity) : PropDialog(activity) {
    private var listener: OnDeleteListener? = null

    override val dimAmount: Float
        get() = 0.8f

    override val enterAnim: Nothing?
        get() = null
    override val exitAnim: Nothing?
        get() = null

    override val layoutId: Int
        get() = R.layout.listening_sensitivity

    fun setListener(listener: OnDeleteListener) {
        this.listener = listener
    }

    override fun initView() {

        // Closing by back press or by a tap outside dismisses without calling the listener, the
        // same as the cancel button.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val flBanner = findViewById<FrameLayout>(R.id.fl_container)
        AdBannerLoader.load(activity,flBanner,1)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The listener runs before dismiss, so the callback fires while the dialog is still
            // showing.
            listener?.delete()
            dismiss()
        }

    }

    interface OnDeleteListener {

        fun delete()
    }
}

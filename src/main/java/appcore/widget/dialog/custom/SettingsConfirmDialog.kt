package appcore.widget.dialog.custom

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import appcore.config.common.store.AppConfigStore
import com.privolix.replacement.hjzstch.R

/**
 * The settings confirmations: type 0 asks to delete the account, type 1 confirms the deletion
 * once more, type 2 asks to revoke the privacy consent (confirming clears the stored consent).
 * Confirm closes it and tells the listener; cancel only closes it.
 */
class SettingsConfirmDialog(activity: Activity, private val type: Int = 2) : Dialog(activity) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Optional; even without a listener, confirm still dismisses and, for type 2, clears the
     * consent.
     */
    private var listener: OnConfirmListener? = null

    fun setListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_settings_confirm)
        // type indexes TITLES and CONTENTS directly, so only 0, 1 and 2 work; any other value
        // throws ArrayIndexOutOfBoundsException.
        findViewById<TextView>(R.id.tv_title).text = TITLES[type]
        findViewById<TextView>(R.id.tv_content).text = CONTENTS[type]
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            // Consent is cleared before the listener runs, so the listener already sees it
            // revoked.
            if (type == 2) AppConfigStore.setAgreed(false)
            listener?.onConfirm()
        }
    }

    companion object {
        private val TITLES = arrayOf("注销账号", "确认注销", "撤销协议")
        private val CONTENTS = arrayOf(
            "注销后将清除您在本应用中的全部数据，是否继续？",
            "注销后数据无法恢复，确定要注销账号吗？",
            "撤销后将不再使用您的个人信息，并退出应用，确定撤销隐私协议吗？"
        )
    }
}

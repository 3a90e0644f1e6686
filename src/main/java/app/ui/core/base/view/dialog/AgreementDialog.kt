/*
 * Shows a consent dialog that links to the privacy and user agreements and reports the user's
 * choice through a Listener. AgreementLauncher.show builds the dialog on an activity, attaches the
 * listener and the owner activity, then shows it. onCreate configures the window and calls
 * setupViews, which wires the two link spans and the two buttons. Link taps go through
 * AgreementPages. The cancel button only reports onDisagree, agree reports onAgree and then
 * dismisses, and the back key finishes the owner activity.
 */
package app.ui.core.base.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.privolix.replacement.hjzstch.R
import com.blankj.utilcode.util.SpanUtils
import com.umeng.analytics.MobclickAgent
import com.webview.host.ui.activity.WebViewActivity
import app.common.core.util.KeyValueStore

/**
 * 隐私政策与用户协议确认对话框
 */
class AgreementDialog(context: Context) : Dialog(context) {

    /**
     * Both buttons dereference this with !!, so setListener must have supplied a non-null value
     * before either is tapped.
     */
    private var listener: Listener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_agreement)

        // Together with onKeyDown consuming keys, the dialog closes only through the agree button
        // or its owner activity finishing.
        setCanceledOnTouchOutside(false)
        // The transparent background lets the layout's own background show, and the layout call
        // stretches the dialog to full width.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setupViews()
    }

    fun setupViews() {
        //加载图片
        Glide.with(context).load(R.mipmap.agreement_agree_button).into(findViewById<ImageView>(R.id.iv_agree))
        val titleString = "欢迎使用" + context.getString(R.string.app_name)
        //显示消息的标题
        findViewById<TextView>(R.id.tv_title).text = titleString
        //设置对话框的文本内容

        val tvAgreement = findViewById<TextView>(R.id.tv_agreement)
        // Stops the tap highlight that a clickable span otherwise paints behind the link text.
        tvAgreement.highlightColor = Color.TRANSPARENT

        // SpanUtils applies setForegroundColor and setClickSpan to the segment appended just
        // before them, so each pair must follow its link text.
        val agreement = SpanUtils.with(tvAgreement)
        agreement.append("在您使用我们产品前，请仔细阅读")
        agreement.append("《隐私政策》")
        agreement.setForegroundColor(Color.parseColor("#298EE7"))
        agreement.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementPages.openPrivacyAgreement(context)
            }

            // Forces this blue and an underline on the link, overriding the default link paint.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#298EE7")
                ds.isUnderlineText = true
            }
        })
        agreement.append("和")
        agreement.append("《用户服务协议》")
        agreement.setForegroundColor(Color.parseColor("#298EE7"))
        agreement.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementPages.openUserAgreement(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#298EE7")
                ds.isUnderlineText = true
            }
        })
        agreement.append("全部条款。您同意隐私政策仅代表您已了解应用提供的功能。无须个人信息，即可使用基本功能服务。")
        // Applies the assembled segments to tvAgreement.
        agreement.create()

        //设置取消按钮的事件
        findViewById<View>(R.id.tv_cancel).setOnClickListener { view -> onCancelClick(this, view) }
        //设置确认按钮的事件
        findViewById<View>(R.id.iv_agree).setOnClickListener { view -> onAgreeClick(this, view) }
    }

    /**
     * Returns true for every key, so the default back handling never cancels the dialog; back
     * instead finishes the owner activity set in show().
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ownerActivity != null) {
                ownerActivity!!.finish()
            }
        }
        return true
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onDisagree()

        fun onAgree()
    }

    /**
     * Each page logs its own analytics event and stores "agreementDialogIsClick" as true before
     * opening WebViewActivity with a page key, a title and 1.
     */
    object AgreementPages {
        /**
         * 隐私协议
         */
        fun openPrivacyAgreement(context: Context) {
            MobclickAgent.onEvent(context, "ysxy")
            KeyValueStore.put("agreementDialogIsClick", true)
            WebViewActivity.start(context, "privacy_agreement","隐私协议",1)
        }

        /**
         * 用户协议
         */
        fun openUserAgreement(context: Context) {
            MobclickAgent.onEvent(context, "yhxy")
            KeyValueStore.put("agreementDialogIsClick", true)
            WebViewActivity.start(context, "user_agreement" , "用户协议",1)
        }
    }


    companion object AgreementLauncher {
        /**
         * A null activity shows nothing, and the listener is never called.
         */
        fun show(activity: Activity?, listener: Listener?) {
            val dialog: AgreementDialog?
            if (activity == null) {
                dialog = null
            } else {
                dialog = AgreementDialog(activity)
            }
            if (dialog != null) {
                dialog.setListener(listener)
                dialog.setOwnerActivity(activity!!)
                dialog.show()
            }
        }

        /**
         * Does not dismiss; the listener decides what follows a refusal.
         */
        private fun onCancelClick(dialog: AgreementDialog, view: View) {
            dialog.listener!!.onDisagree()
        }

        /**
         * The listener runs before dismiss, so it sees the dialog still showing.
         */
        private fun onAgreeClick(dialog: AgreementDialog, view: View) {
            dialog.listener!!.onAgree()
            dialog.dismiss()
        }
    }


}

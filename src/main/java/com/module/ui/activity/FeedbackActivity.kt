/*
 * Shows a feedback form and sends it to FeedbackViewModel. An intent extra picks the title and
 * decides whether a banner is loaded. initView wires every listener. The radio group writes
 * feedbackType, and the submit handler reads it, so this is the only state they share. Submit
 * checks the phone and text fields, then builds a FeedbackRequest and passes it to
 * viewModel.submit. observeViewModel reacts to the view model's reply by closing the screen. A
 * reusable dialog lets the user copy a fixed contact string to the clipboard.
 */
package com.module.ui.activity

import app.ads.core.core.AdBannerLoader
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.privolix.replacement.hjzstch.R
import com.framework.base.ui.activity.BaseActivity
import com.fenvetia.cbjdkk.jksosw.FeedbackRequest
import com.podkdk.cncjdj.oejdjjd.FeedbackViewModel

import app.common.core.util.DeviceInfo
import app.common.core.util.KeyValueStore
import app.common.core.util.AppInfoUtil
import app.common.core.util.StringUtil
import app.common.core.util.ToastHelper
import app.common.core.util.StatusBarHelper

import lib.inject.android.viewmodel.ext.core.ViewModelHelper
import app.common.core.util.TintUtil
class FeedbackActivity : BaseActivity<FeedbackViewModel>() {
    /**
     * Starts at 1, the same value the rb_jy branch sets, so a submit made before any radio change
     * sends type 1.
     */
    private var feedbackType = 1 // 反馈类型，由选中的单选按钮决定
    override fun onPause() {
        // Both flags are set to true on every pause, including when the screen pauses on its way
        // to finishing.
        KeyValueStore.put("isFirst", true)
        KeyValueStore.put("isDisplayNative", true)
        super.onPause()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.titleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.immersive(this)
        // A missing extra reads as 0 and gets the feedback title with no banner. Only the value 11
        // switches the title and loads a banner into fl_n_a.
        if (intent != null) {
            if (intent.getIntExtra("jubao_type", 0) == 11) {
                findViewById<TextView>(R.id.tv_title).setText("投诉举报")
                AdBannerLoader.load(this, findViewById<FrameLayout>(R.id.fl_n_a))
            } else {
                findViewById<TextView>(R.id.tv_title).setText("意见反馈")
            }
        }
        // The colour is set outside the intent check, so it applies even when no title text was
        // set here.
        findViewById<TextView>(R.id.tv_title).setTextColor(
            Color.parseColor(
                "#333436"
            )
        )
        findViewById<View>(R.id.iv_back).setOnClickListener { view -> finish() }
        val etIdea = findViewById<EditText>(R.id.et_idea)
        etIdea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Measures the field itself rather than s. The toast fires on every change while the
            // length is 200 or more, so each extra keystroke past the limit repeats it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = findViewById<EditText>(R.id.et_idea).text.length
                if (length >= 200) {
                    ToastHelper.show("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        val etPhone = findViewById<EditText>(R.id.et_phone)
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Each branch stores its type (rb_jy 1, rb_ts 2, rb_gz 3, rb_qt 99). It tints the chosen
        // button with the checked colour and the other three with the normal colour. An unknown id
        // leaves both the type and the tints unchanged.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_checked))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_normal))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_normal))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_normal))
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_normal))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_normal))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_checked))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_normal))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_normal))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_checked))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_normal))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_normal))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_jy), resources.getColor(R.color.feedback_type_normal))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_ts), resources.getColor(R.color.feedback_type_normal))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_gz), resources.getColor(R.color.feedback_type_normal))
                    TintUtil.tint(findViewById<RadioButton>(R.id.rb_qt), resources.getColor(R.color.feedback_type_checked))
                }
                else -> {
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_back_dark)
        findViewById<View>(R.id.iv_back).setOnClickListener { v -> finish() }
        findViewById<View>(R.id.tv_commit).setOnClickListener { v ->
            if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                ToastHelper.show("请输入正确的手机号码")
                return@setOnClickListener
            }
            // Trimming removes every character at or below a space. Text made only of such
            // characters therefore counts as empty and gets the warning instead of being sent.
            if (StringUtil.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || StringUtil.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) || findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                ToastHelper.show("反馈内容或者联系人不能为空")
            } else {
                // Content and contact are sent trimmed, together with the version name, the device
                // id and the current feedbackType. The outcome comes back through resultLiveData
                // in observeViewModel.
                val req = FeedbackRequest()
                req.appSource = "hjzstc"
                req.appVersion = AppInfoUtil.getVersionName()
                req.deviceId = DeviceInfo.deviceId()
                req.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                req.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                req.feedbackType = feedbackType
                viewModel.submit(req)
            }
        }
        findViewById<View>(R.id.tv_lxkf).setOnClickListener { v -> showContactDialog() }
    }

    override fun observeViewModel() {
        // Every emitted message is shown as a toast and then the activity finishes, whatever the
        // message says.
        viewModel.resultLiveData().observe(this) { msg ->
            ToastHelper.show(msg)
            finish()
        }
    }

    override fun initData() {}

    override val layoutId: Int
        get() = R.layout.activity_feedback

    override fun createViewModel(): FeedbackViewModel {
        return ViewModelHelper.create(this, FeedbackViewModel::class, null, null)
    }

    private var contactDialog: Dialog? = null
    /**
     * The dialog is built on the first call and kept in contactDialog. Each later call sets the
     * content view again and attaches fresh click listeners to the views it finds before showing
     * it.
     */
    fun showContactDialog() {
        if (contactDialog == null) {
            contactDialog = Dialog(this, R.style.FeedbackContactDialog)
        }
        contactDialog!!.setContentView(R.layout.dialog_feedback_contact)
        contactDialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { v -> contactDialog!!.dismiss() }
        contactDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener { v ->
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies a fixed literal under the label "Label" and confirms with a short toast that
            // uses the application context.
            val textCd = ClipData.newPlainText("Label", "100200300")
            clipboard.setPrimaryClip(textCd)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // A touch outside the dialog closes it, as iv_close does.
        contactDialog!!.setCanceledOnTouchOutside(true)
        contactDialog!!.show()
    }
}

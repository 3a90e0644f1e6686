/*
 * Lets the user create or edit one countdown event. start stores the bean in a shared companion
 * field and launches the screen, onLoadData fills the fields and works out the id, and initView
 * wires the date picker, the incident picker and the save button. Year, month, day and incident
 * live in fields that the pickers overwrite, and saveEvent copies them back into the same bean
 * before handing it to CountdownRepository. A stored counter keeps new ids increasing across
 * sessions.
 */
package com.taltaza.fjdkd.uiddjk.coudso

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2

import app.common.core.util.ClickBinder
import app.common.core.util.KeyValueStore
import app.common.core.util.StatusBarHelper
import app.common.core.util.ToastHelper
import app.ads.core.core.AdBannerLoader
import com.taltaza.fjdkd.uiddjk.coudso.ui.core.core.dialog.incident.IncidentSelectDialog
import app.ui.view.widget.dialog.common.PlainDialog
import app.countdown.main.page.event.model.CountdownBean
import com.taltaza.fjdkd.uiddjk.coudso.ui.core.core.dialog.storage.CountdownRepository
class EventEditActivity : BaseActivity2() {
    private var eventId = 0
    private var year = 0
    private var month = 0
    private var day = 0
    private var incident: String = "事件"

    override fun getLayoutId(): Int {
        // 布局资源 id
        return R.layout.activity_event_edit
    }

    override fun onLoadData() {
        AdBannerLoader.load(this, findViewById<FrameLayout>(R.id.fl_n_a), 0)
        // A bean whose id is 0 is treated as new. Any other id, or a missing bean, falls to the
        // edit branch, which leaves every field at 0 when the bean is null.
        if (currentBean != null && currentBean!!.id == 0) {
            // An empty list gives id 1. Otherwise the id is the stored counter plus one, so a
            // counter of 4 yields id 5, and saveEvent then stores 5.
            eventId =
                if (CountdownRepository.loadCountdownList().size == 0) 1 else getStoredCountdownId() + 1
            findViewById<TextView>(R.id.tv_title).text = "新建事件"
            findViewById<TextView>(R.id.tv_date).text = "请选择日期"
        } else {
            eventId = if (currentBean != null) currentBean!!.id else 0
            year = if (currentBean != null) currentBean!!.year else 0
            month = if (currentBean != null) currentBean!!.month else 0
            day = if (currentBean != null) currentBean!!.day else 0
            incident = currentBean?.incident ?: "事件"
            findViewById<TextView>(R.id.tv_title).text = "事件详情"
            findViewById<EditText>(R.id.edt_title).setText(if (currentBean != null) currentBean!!.title else null)
            // Parts are joined without padding, so month 3 shows as "3", not "03".
            findViewById<TextView>(R.id.tv_date).text = "$year.$month.$day"
            findViewById<TextView>(R.id.tv_incident).text = incident
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.titleBar(this, rlTop)

        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        AdBannerLoader.showAd(this) {}

        // 日期选择器
        val tvDate = findViewById<TextView>(R.id.tv_date)
        ClickBinder.bind(
            tvDate,
            object : ClickBinder.ClickAction {
                override fun onClick() {
                    // The dialog opens on the current values, which are all 0 for a new event
                    // until a date is picked.
                    val dialog = PlainDialog(this@EventEditActivity, year, month, day)
                    dialog.setOnDateSetListener(object : PlainDialog.OnDateSetListener {
                        override fun onDateSet(y: Int, m: Int, d: Int) {
                            year = y
                            month = m
                            day = d
                            findViewById<TextView>(R.id.tv_date).text = "$year.$month.$day"
                            // Picking a date is one of two places that re-check the form; the
                            // other is the title watcher below.
                            findViewById<TextView>(R.id.iv_save).setEnabled(
                                isFormValid
                            )
                        }
                    })
                    dialog.show()
                }
            })

        // 事件类型选择器
        val tvIncident = findViewById<TextView>(R.id.tv_incident)
        ClickBinder.bind(
            tvIncident,
            object : ClickBinder.ClickAction {
                override fun onClick() {
                    val dialog = IncidentSelectDialog(this@EventEditActivity, incident)
                    dialog.setOnItemSelectedListener(object : IncidentSelectDialog.OnItemSelectedListener {
                        override fun onSelected(incident: String) {
                            // The qualifier is needed because the parameter shadows the field of
                            // the same name.
                            this@EventEditActivity.incident = incident
                            findViewById<TextView>(R.id.tv_incident).text = this@EventEditActivity.incident
                        }
                    })
                    dialog.show()
                }
            })

        // 保存
        val ivSave = findViewById<TextView>(R.id.iv_save)
        ClickBinder.bind(
            ivSave,
            object : ClickBinder.ClickAction {
                override fun onClick() {
                    // Saving happens only inside the ad callback, so nothing is stored until that
                    // callback runs.
                    AdBannerLoader.showAd(this@EventEditActivity) {
                        saveEvent()
                    }
                }
            })

        findViewById<EditText>(R.id.edt_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.iv_save).setEnabled(isFormValid)
            }
        })
    }

    private fun saveEvent() {
        // The title is trimmed here while isFormValid checks the raw length, so a title of only
        // spaces can enable the button yet still stops at this toast.
        val title = findViewById<EditText>(R.id.edt_title).text.toString().trim()
        if (title.isEmpty()) {
            ToastHelper.show("请输入标题")
            return
        }
        // A zero part means no date was chosen, since new events start with all three parts at 0.
        if (year == 0 || month == 0 || day == 0) {
            ToastHelper.show("请选择日期")
            return
        }
        // Only a new event moves the counter, so editing an older event cannot reuse a later id.
        if (currentBean?.id == 0) setStoredCountdownId(eventId)
        // The bean passed to start is changed in place, so the caller's object sees the new values
        // too.
        currentBean?.id = eventId
        currentBean?.title = title
        currentBean?.year = year
        currentBean?.month = month
        currentBean?.day = day
        currentBean?.incident = incident
        if (currentBean != null) {
            CountdownRepository.addCountdown(currentBean!!)
        }
        finish()
    }

    private fun getStoredCountdownId(): Int {
        return KeyValueStore.getInt("countdown_id")
    }

    private fun setStoredCountdownId(id: Int) {
        KeyValueStore.putInt("countdown_id", id)
    }

    /**
     * True only when the title has at least one character and all three date parts are non-zero.
     */
    private val isFormValid: Boolean
        get() = findViewById<EditText>(R.id.edt_title).text.length > 0 && year != 0 && month != 0 && day != 0

    companion object {
        /**
         * Held in the companion, so it outlives the activity and is shared by every instance. It
         * must be set through start before launch; otherwise the screen sees whatever an earlier
         * call left, or null.
         */
        private var currentBean: CountdownBean? = null

        fun start(activity: Activity, countdownBean: CountdownBean) {
            currentBean = countdownBean
            activity.startActivity(Intent(activity, EventEditActivity::class.java))
        }
    }
}

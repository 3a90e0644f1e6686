/*
 * Shows a wheel picker over a fixed list of category labels, together with a banner ad loaded into
 * a container in the layout. The wheel starts on the entry that equals the constructor's incident
 * string. Each wheel change is only buffered in selectedItem. The confirm button hands that
 * buffered value to the registered listener and dismisses the dialog, while cancel dismisses it
 * without notifying anyone.
 */
package com.taltaza.fjdkd.uiddjk.coudso.ui.core.core.dialog.incident

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.privolix.replacement.hjzstch.R
import app.ads.core.core.AdBannerLoader
import app.base.view.dialog.BaseDialog
import com.taltaza.fjdkd.uiddjk.coudso.countdown.WheelView

/**
 * 事件选择弹窗
 */
class IncidentSelectDialog(private val activity: Activity, private val incident: String) :
    BaseDialog(activity) {

    private var items = listOf("事件", "生日", "纪念日", "节日", "工作")

    // 保存当前未提交的选择的值
    private var selectedItem = incident

    private var listener: OnItemSelectedListener? = null

    /**
     * Passing null clears the callback, after which confirming only dismisses the dialog.
     */
    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun initView() {
        // 加载广告
        AdBannerLoader.load(activity, findViewById<FrameLayout>(R.id.fl_container), 1)
        // 事件选择滚轮
        findViewById<WheelView>(R.id.scroll_incident_select).setItems(items)
        // If incident matches no entry, setSelection is never called, yet selectedItem still holds
        // incident, so confirming without scrolling returns that unmatched value unchanged.
        items.forEachIndexed { index, item ->
            if (item == incident) {
                findViewById<WheelView>(R.id.scroll_incident_select).setSelection(
                    index
                )
            }
        }
        findViewById<WheelView>(R.id.scroll_incident_select).setOnWheelViewListener(
            object : WheelView.OnWheelViewListener {
                override fun onSelected(position: Int, item: String) {
                    // Each reported position overwrites the buffered value, and nothing reaches
                    // the listener until the confirm button is tapped.
                    selectedItem = item
                }
            })

        // 提交
        findViewById<TextView>(R.id.tv_select_sure).setOnClickListener {
            listener?.onSelected(selectedItem)
            dismiss()
        }
        // 取消
        findViewById<TextView>(R.id.tv_select_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getTitle(): Void? {
        return null
    }

    override fun getContent(): Void? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_incident_select
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    interface OnItemSelectedListener {
        /**
         * 用户选择当前值
         */
        fun onSelected(value: String)
    }
}

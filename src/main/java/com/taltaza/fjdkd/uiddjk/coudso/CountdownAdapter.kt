package com.taltaza.fjdkd.uiddjk.coudso

import app.countdown.main.page.event.model.CountdownBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.coudso.countdown.CountDownTextView
import java.util.Calendar

/**
 * Row of CountdownFragment: an event and a live countdown to the start of its day.
 */
class CountdownAdapter : BaseQuickAdapter<CountdownBean, BaseViewHolder>(R.layout.item_countdown) {
    override fun convert(holder: BaseViewHolder, item: CountdownBean) {
        holder.setText(R.id.tv_event_title, item.title)
        holder.setText(R.id.tv_event_incident, item.incident)
        holder.setText(R.id.tv_event_date, "${item.year}.${item.month}.${item.day}")
        // The bean's month is 1-based, Calendar's 0-based; a past date shows the finished text.
        val target = Calendar.getInstance().apply { clear(); set(item.year, item.month - 1, item.day) }
        holder.getView<CountDownTextView>(R.id.cdv_countdown)
            .setCDownDuration(target.timeInMillis - System.currentTimeMillis())
    }
}

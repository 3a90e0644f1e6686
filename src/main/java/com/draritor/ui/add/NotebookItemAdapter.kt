package com.draritor.ui.add

import app.main.core.core.notebook.Notebook
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privolix.replacement.hjzstch.R

class NotebookItemAdapter : BaseQuickAdapter<Notebook, BaseViewHolder>(R.layout.fbdsfdsf) {
    override fun convert(holder: BaseViewHolder, item: Notebook) {
        // With no picture the row falls back to the app logo, so a recycled view never keeps
        // another item's image.
        item.picture?.let { picture->
            holder.setImageResource(R.id.iv_notebook_item,picture.resId)
        }?:run {
            holder.setImageResource(R.id.iv_notebook_item,R.mipmap.ic_logo)
        }
        // Parts 1 and 2 are joined as "1/2"-style text, for example 3 and 14 give "3/14".
        holder.setText(R.id.tv_notebook_item_date,StringBuilder().append(item.dateTimeParts?.get(1)).append("/").append(item.dateTimeParts?.get(2)).toString())
        // The part at index 3 (hour of day) picks the half-day label, and values below 12 show 上午; the !! throws
        // when dateTimeParts is null, although the lines above tolerate null by printing "null".
        holder.setText(R.id.tv_notebook_item_time,StringBuilder().append(if (item.dateTimeParts!![3]<12) "上午" else "下午").append(item.dateTimeParts?.get(4)).append(":").append(item.dateTimeParts?.get(5)).toString())
        holder.setText(R.id.tv_notebook_item_title,item.title)
        holder.setText(R.id.tv_notebook_item_content,item.content)
    }
}

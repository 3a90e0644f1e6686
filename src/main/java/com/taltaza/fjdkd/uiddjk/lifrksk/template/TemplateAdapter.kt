package com.taltaza.fjdkd.uiddjk.lifrksk.template

import android.content.Context
import app.common.core.util.KeyValueStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privolix.replacement.hjzstch.R

/**
 * Template grid of the watermark dialog: each cell shows the template's title and the city label
 * a mark would carry, and is highlighted while selected.
 */
class TemplateAdapter(context: Context) : BaseQuickAdapter<TemplateItem, BaseViewHolder>(R.layout.item_template) {

    override fun convert(holder: BaseViewHolder, item: TemplateItem) {
        // The cell's selected state follows the item, so a state-based background can show the
        // highlight.
        holder.itemView.isSelected = item.isSelected
        holder.setText(R.id.tv_template_title, item.title)
        // The fallback label is used when the stored city is null or empty.
        holder.setText(R.id.tv_template_city, KeyValueStore.get("location_city_aoiname").takeUnless { it.isNullOrEmpty() } ?: "我在这里")
    }
}

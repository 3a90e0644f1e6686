package com.soltanix.adapter

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.privacy.core.core.data.entity.AppInfo
import com.privolix.replacement.hjzstch.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Shows name, icon and check state taken straight from AppInfo. Selection lives in the item,
 * so a change needs a redraw of that row.
 */
class CategoryAdapter(context: Context) : BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.item_category) {

    override fun convert(holder: BaseViewHolder, item: AppInfo) {
        var ivFavicon:AppCompatImageView =holder.getView(R.id.iv_favicon)
        var tvName:TextView =holder.getView<AppCompatTextView>(R.id.tv_agreement_name)
        var ivCheck:AppCompatImageView =holder.getView(R.id.iv_check_status)

        ivCheck.setSelected(item.isSelect)

        tvName.setText(item.label)
        ivFavicon.setImageDrawable(item.icon)


    }


}

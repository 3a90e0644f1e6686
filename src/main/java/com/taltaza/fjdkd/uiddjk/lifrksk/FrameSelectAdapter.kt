package com.taltaza.fjdkd.uiddjk.lifrksk

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.lifrksk.baend.PhotoItem

/**
 * Gallery grid of the photo picker. The cell root carries the id cb_select, which is what the
 * picker's item click checks for.
 */
class FrameSelectAdapter(context: Context) : BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo_select) {

    /**
     * The check mark is drawn from item.selected, so a change shows only after a notify.
     */
    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        holder.setImageResource(R.id.iv_check, if (item.selected) R.mipmap.checked else R.mipmap.unchecked)
        Glide.with(context).load(item.path).centerCrop().into(holder.getView<ImageView>(R.id.iv_photo))
    }

    /** Single pick: only the photo at [position] stays selected. */
    fun selectExclusive(position: Int) {
        // Every other item is cleared in the same pass, so at most one stays selected. A position
        // outside data clears them all.
        data.forEachIndexed { index, photo -> photo.selected = index == position }
        notifyDataSetChanged()
    }

    /**
     * Multi pick: this flips one item and leaves the rest as they are. position must lie within
     * data.
     */
    fun toggleItem(position: Int) {
        data[position].selected = !data[position].selected
        notifyDataSetChanged()
    }
}

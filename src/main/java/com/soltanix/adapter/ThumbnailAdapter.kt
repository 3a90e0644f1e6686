/*
 * Shows media thumbnails. Each row sets its check mark from item.isSelect and has Glide load
 * item.path, center-cropped, into image_file. modeType only decides which drawable appears while
 * loading and on failure: a broken-image drawable for 1 and a video drawable for 2. Selection
 * lives in the item, so a change needs that row to be bound again.
 */
package com.soltanix.adapter

import android.content.Context
import android.widget.ImageView
import app.main.core.common.data.files.MediaItem
import com.privolix.replacement.hjzstch.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ThumbnailAdapter(context: Context) : BaseQuickAdapter<MediaItem, BaseViewHolder>(R.layout.item_thumnmail_select) {


    override fun convert(holder: BaseViewHolder, item: MediaItem) {
        var check_status:ImageView =holder.getView(R.id.iv_check_status)
        var file_image:ImageView =holder.getView(R.id.image_file)

        check_status.setSelected(item.isSelect)
        when(item.modeType){
            1->{
                // This context is the adapter's own property from BaseQuickAdapter. The
                // constructor parameter is not stored and so cannot be read inside convert.
                Glide.with(context)
                    .load(item.path)
                    .placeholder(R.drawable.baseline_broken_image_24)
                    .error(R.drawable.baseline_broken_image_24)
                    .centerCrop()
                    .into(file_image)
            }
            // The same load chain as for type 1 is used here, differing only in the placeholder
            // and error drawable.
            2->{
                Glide.with(context)
                    .load(item.path)
                    .placeholder(R.drawable.baseline_video)
                    .error(R.drawable.baseline_video)
                    .centerCrop()
                    .into(file_image)
            }

        }



    }


}

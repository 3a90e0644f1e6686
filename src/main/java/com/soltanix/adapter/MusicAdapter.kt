/*
 * Binds one MusicItem per row. The check state comes from item.isSelect and the title from
 * item.name. The size line joins the file's formatted last-modified time, two spaces and the
 * formatted item.size.
 */
package com.soltanix.adapter

import android.content.Context
import android.widget.ImageView
import app.main.core.common.data.files.FileInfoUtil
import app.main.core.common.data.files.MusicItem
import com.privolix.replacement.hjzstch.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.File

/**
 * The name column shows item.name. The size text uses both the file on disk and item.size.
 */
class MusicAdapter(context: Context) : BaseQuickAdapter<MusicItem, BaseViewHolder>(R.layout.item_music_select) {


    override fun convert(holder: BaseViewHolder, item: MusicItem) {
        holder.getView<ImageView>(R.id.iv_check_status).setSelected(item.isSelect)


        // Prints the path to standard output on every bind, including rebinds while scrolling.
        println("当前的path"+item.path)

        holder.setText(R.id.tv_agreement_name,item.name.toString())

        // The File is used only for the last-modified time. The size shown comes from item.size,
        // not from the file on disk.
        var file = File(item.path)


        holder.setText(R.id.txt_size,FileInfoUtil.formatLastModified(file)+"  "+ FileInfoUtil.formatSize(item.size))


    }


}

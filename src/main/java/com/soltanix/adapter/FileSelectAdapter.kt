package com.soltanix.adapter

import android.content.Context
import android.widget.ImageView
import app.main.core.common.data.files.FileInfoUtil
import app.main.core.common.data.files.DocumentItem
import com.privolix.replacement.hjzstch.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.File

/**
 * Binds one DocumentItem row with its size, check state, type icon and a background that
 * depends on whether the row is first, last, middle or alone.
 */
class FileSelectAdapter(context: Context) : BaseQuickAdapter<DocumentItem, BaseViewHolder>(R.layout.item_file_select) {


    @JvmField
    var selectedList: List<DocumentItem> = ArrayList()

    /**
     * Replaces the selection and redraws every row, because any row's check state may have
     * changed.
     */
    fun setSelectedList(selectList: List<DocumentItem>) {
        this.selectedList = selectList
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DocumentItem) {
        var ivCheck:ImageView =holder.getView(R.id.iv_check_status)
        var ivIcon:ImageView =holder.getView(R.id.iv_icon)

        var file = File(item.path)
        holder.setText(R.id.txt_size,FileInfoUtil.formatLastModified(file)+"  "+FileInfoUtil.formatSize(item.size))

        println("当前的地位"+item.path)
        // contains() uses equals, so the check state follows equals of DocumentItem, not row
        // position.
        ivCheck.setSelected(selectedList.contains(item))

        // The extension is taken from the last dot in the file's own name; a name without a dot
        // adds nothing.
        var result = item.name+file.name.removePrefix(file.nameWithoutExtension)


        holder.setText(R.id.tv_agreement_name,result)
        when(item.modeType){

            1->{
                ivIcon.setImageResource(R.drawable.icon_pick_openamt_file)
            }
            2->{
                ivIcon.setImageResource(R.drawable.icon_pick_video_file)
            }
            3->{
                ivIcon.setImageResource(R.drawable.icon_pick_ppt_file)
            }
            4->{
                ivIcon.setImageResource(R.drawable.icon_pick_pdf_file)
            }
            5->{
                ivIcon.setImageResource(R.drawable.icon_pick_oft_file)
            }
            6->{
                ivIcon.setImageResource(R.drawable.icon_pick_xls_file)
            }

        }


        //判断数据数量是否>1
        if (data.size>=2) {
            //获取数据索引 并判断
            var item_position = data.indexOf(item)
            //首条数据Item布局
            if (item_position==0) {
                // Rows are found by indexOf, so with duplicate items every copy gets the style of
                // the first match.
                holder.setBackgroundResource(R.id.lay_item,R.drawable.bg_item_select_file_top)
            }
            // 最后一条数据Item布局
            else if (item_position==data.size - 1) {
                holder.setBackgroundResource(R.id.lay_item,R.drawable.bg_item_select_file_bottom)
            }
            // 中间数据Item布局
            else {
                holder.setBackgroundResource(R.id.lay_item,R.color.fill10)
            }
        }
        //Item布局
        else {
            // A list of zero or one row uses the single-row background.
            holder.setBackgroundResource(R.id.lay_item,R.drawable.bg_item_select_file)
        }


    }

}

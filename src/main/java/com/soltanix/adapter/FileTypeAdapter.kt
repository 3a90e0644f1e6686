/*
 * Binds one ProgressItem per row. item.progress becomes the count text with a unit suffix,
 * item.type picks both the label and the icon, and the divider view is hidden only on the row
 * whose position is the last index of data. The same type field drives both the suffix and the
 * label, so adding a type means touching both places.
 */
package com.soltanix.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.privacy.core.core.data.entity.ProgressItem
import com.privolix.replacement.hjzstch.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FileTypeAdapter(mContext: Context) : BaseQuickAdapter<ProgressItem, BaseViewHolder>(R.layout.item_file_type) {

    override fun convert(holder: BaseViewHolder, item: ProgressItem) {
        var txtCount:TextView =holder.getView<AppCompatTextView>(R.id.txt_count)
        var txtName:TextView =holder.getView<AppCompatTextView>(R.id.tv_agreement_name)
        var divider:View =holder.getView(R.id.mConvertView)
        var ivIcon:AppCompatImageView =holder.getView(R.id.iv_favicon)


        // Only type 1 gets the first suffix. Every other value, including types without a label
        // below, gets the second one.
        if (item.type==1){
            txtCount.setText(item.progress.toString()+"张")
        }
        else{
            txtCount.setText(item.progress.toString()+"个")
        }

        // With 3 items only position 2 hides the divider. Both branches set visibility because
        // rows are recycled, and a view last used as the final row would otherwise stay GONE.
        if (holder.position==data.size-1){
            divider.setVisibility(View.GONE)
        }else{
            divider.setVisibility(View.VISIBLE)
        }

        // Types 1 to 6 each set their own label text and icon together.
        when(item.type){
            1->{
                txtName.setText("图片")
                ivIcon.setImageResource(R.drawable.icon_agreement_view_service_tp)
            }
            2->{
                txtName.setText("视频")
                ivIcon.setImageResource(R.drawable.icon_agreement_view_service_vo)
            }
            3->{
                txtName.setText("文档")
                ivIcon.setImageResource(R.drawable.icon_agreement_view_service_wo)
            }

            4->{
                txtName.setText("应用")
                ivIcon.setImageResource(R.drawable.icon_agreement_view_service_ap)
            }

            5->{
                txtName.setText("音乐")
                ivIcon.setImageResource(R.drawable.icon_agreement_view_service_mu)
            }

            6->{
                txtName.setText("通讯录")
                ivIcon.setImageResource(R.drawable.icon_agreement_view_service_ab)
            }


        }
    }


}

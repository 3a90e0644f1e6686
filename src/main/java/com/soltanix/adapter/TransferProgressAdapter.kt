/*
 * Shows one row per ProgressItem with a progress/sumNumber counter, a status text and a type label
 * and icon. The status comes only from comparing progress with sumNumber, and isSending only
 * chooses its wording. Because isSending is a var, changing it redraws nothing until rows are
 * bound again, for example through notifyDataSetChanged.
 */
package com.soltanix.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privolix.replacement.hjzstch.R
import app.privacy.core.core.data.entity.ProgressItem

/**
 * Binds one row per ProgressItem in the transfer list; isSending only picks the send or
 * receive wording of the status text.
 */
class TransferProgressAdapter(mContext: Context, var isSending: Boolean) :
    BaseQuickAdapter<ProgressItem, BaseViewHolder>(R.layout.ten, null) {
    override fun convert(holder: BaseViewHolder, item: ProgressItem) {
        val tvDownloadeNum = holder.getView<AppCompatTextView>(R.id.tvDownloadeNum)
        val tvDownloadeStatus = holder.getView<AppCompatTextView>(R.id.tvDownloadeStatus)
        val tvType = holder.getView<AppCompatTextView>(R.id.tvType)
        val viewBottom = holder.getView<View>(R.id.viewBottom)
        val ivPhoto = holder.getView<AppCompatImageView>(R.id.ivPhoto)
        // The counter reads progress over total, e.g. progress 3 and sumNumber 10 give 3/10.
        tvDownloadeNum.text = "${item.progress}/${item.sumNumber}"
        // Hides the divider under the final row only, and sets both states because row views are
        // recycled.
        if (holder.position == data.size - 1) {
            viewBottom.visibility = View.GONE
        } else {
            viewBottom.visibility = View.VISIBLE
        }
        // Traced cases: progress 0 gives waiting; progress 3 of 10 gives in progress; progress 10
        // of 10 or more gives done. With sumNumber 0 and progress 0 the first branch wins, so the
        // row shows waiting rather than done.
        if (item.progress == 0) {
            if (isSending) {
                tvDownloadeStatus.text = "等待发送..."
            } else {
                tvDownloadeStatus.text = "等待接收..."
            }
        } else if (item.progress < item.sumNumber) {
            if (isSending) {
                tvDownloadeStatus.text = "正在发送..."
            } else {
                tvDownloadeStatus.text = "正在接收..."
            }
        } else {
            tvDownloadeStatus.text = "已完成"
        }
        // This type-to-label and icon mapping matches the one in ImportCountAdapter, so a new type
        // needs adding in both.
        when (item.type) {
            1 -> {
                tvType.text = "图片"
                ivPhoto.setImageResource(R.mipmap.day_v_4_0_images)
            }
            2 -> {
                tvType.text = "视频"
                ivPhoto.setImageResource(R.mipmap.day_v_4_0_video)
            }
            3 -> {
                tvType.text = "文档"
                ivPhoto.setImageResource(R.mipmap.day_v_4_0_ducment)
            }
            5 -> {
                tvType.text = "音乐"
                ivPhoto.setImageResource(R.mipmap.day_v_4_0_music)
            }
            4 -> {
                tvType.text = "应用"
                ivPhoto.setImageResource(R.mipmap.day_v_4_0_apps)
            }
            6 -> {
                tvType.text = "通讯录"
                ivPhoto.setImageResource(R.mipmap.day_v_4_0_contanct)
            }
        }
    }

}

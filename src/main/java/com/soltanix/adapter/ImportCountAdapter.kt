/*
 * Binds import-result rows, one per ProgressItem, each with a count, a type label and icon, and a
 * status icon. Only type 6, the row labelled as contacts, depends on outside state: the contacts
 * permission picks the ok or failure icon and text, and showTotal picks whether sumNumber or
 * progress is counted. Calling enableTotalDisplay switches to totals and redraws the list, and the
 * last row never shows its bottom divider.
 */
package com.soltanix.adapter

import app.common.core.util.PermissionHelper
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privolix.replacement.hjzstch.R
import app.privacy.core.core.data.entity.ProgressItem

class ImportCountAdapter(mContext: Context) :
    BaseQuickAdapter<ProgressItem, BaseViewHolder>(R.layout.item_import_count, null) {
    var showTotal: Boolean = false

    /**
     * Sets the flag and rebinds every row so that contacts rows switch from progress to sumNumber;
     * assigning showTotal directly does not redraw anything.
     */
    fun enableTotalDisplay() {
        showTotal = true
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ProgressItem) {
        val tvDownloadeNum = holder.getView<AppCompatTextView>(R.id.tvDownloadeNum)
        val tvType = holder.getView<AppCompatTextView>(R.id.tvType)
        val viewBottom = holder.getView<View>(R.id.viewBottom)
        val ivPhoto = holder.getView<AppCompatImageView>(R.id.ivPhoto)
        val ivNo = holder.getView<AppCompatImageView>(R.id.ivNo)
        // The contacts permission is read at bind time, so a grant or revocation only shows after
        // this row is bound again.
        if (item.type == 6) {
            if (PermissionHelper.hasContactsPermission(context)) {
                ivNo.setImageResource(R.mipmap.bec_fun_ok)
                if (showTotal) {
                    tvDownloadeNum.text = "${item.sumNumber}个"
                } else {
                    tvDownloadeNum.text = "${item.progress}个"
                }
            } else {
                ivNo.setImageResource(R.mipmap.bec_fun_unok)
                tvDownloadeNum.text = "未开启权限，导入失败"
            }
        } else {
            // Types other than 6 always show the ok icon, whatever their progress.
            ivNo.setImageResource(R.mipmap.bec_fun_ok)
            // Type 1 uses 张 as the count suffix and every other type uses 个.
            if (item.type == 1) {
                tvDownloadeNum.text = "${item.progress}张"
            } else {
                tvDownloadeNum.text = "${item.progress}个"
            }
        }
        // Only the last row hides its divider; with 3 items, position 2 gets GONE and positions 0
        // and 1 get VISIBLE. Both branches set visibility because recycled views keep their last
        // state.
        if (holder.position == data.size - 1) {
            viewBottom.visibility = View.GONE
        } else {
            viewBottom.visibility = View.VISIBLE
        }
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

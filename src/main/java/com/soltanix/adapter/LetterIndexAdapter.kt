/*
 * Lists contacts with a letter header at the start of each run of rows that share a pinyin
 * initial. convert treats layout position 1 as the first contact and reads the previous contact
 * from the constructor list items, which is kept separately from the adapter's own data.
 * buildIndex fills indexMap from the same items, and getSectionIndex only reads that map, so
 * buildIndex has to run before lookups return anything.
 */
package com.soltanix.adapter

import android.text.TextUtils
import android.widget.TextView
import android.view.View
import android.widget.ImageView
import app.helper.common.common.PinyinConverter
import app.privacy.core.core.data.entity.ContactItem
import com.privolix.replacement.hjzstch.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.HashMap

class LetterIndexAdapter(
    val items: List<ContactItem>
) : BaseQuickAdapter<ContactItem, BaseViewHolder>(R.layout.item_agreement_statement) {

    /**
     * Keys are initials. Values are 0-based indexes into items, filled only by buildIndex.
     */
    val indexMap = HashMap<String, Int>()

    override fun convert(holder: BaseViewHolder, item: ContactItem) {
        // The row at position p is treated as items[p-1]. For example, pos 3 is compared with
        // items[1], the contact shown at pos 2.
        val pos = holder.layoutPosition

        var tvIndex: TextView = holder.getView(R.id.tv_index)
        var iv_check_status: ImageView = holder.getView(R.id.iv_check_status)
        var view_divider: View = holder.getView(R.id.view_divider)


        // 处理第一个 item
        if (pos == 1) {
            // The first contact always shows its header, with no divider above it.
            tvIndex.visibility = View.VISIBLE
            view_divider.visibility = View.GONE
            // A null or empty key, or a key whose initial is empty, shows "#" instead of a letter.
            if (!item.key.isNullOrEmpty()) {
                if (!PinyinConverter.toInitial(item.key).isNullOrEmpty()) {

                    holder.setText(R.id.tv_index, PinyinConverter.toInitial(item.key))
                } else {
                    holder.setText(R.id.tv_index, "#")
                }
            } else {
                holder.setText(R.id.tv_index, "#")
            }
        }

        // 处理后续 item
        if (pos >= 2) {
            // 获取上一个 item 的拼音首字母
            val prevInitial = PinyinConverter.toInitial(items[pos - 2].key)
            // 获取当前 item 的拼音首字母
            val currInitial = PinyinConverter.toInitial(item.key)

            // TextUtils.equals also counts two null initials as equal, so consecutive contacts
            // without an initial share one header.
            if (!TextUtils.equals(currInitial, prevInitial)) {
                holder.getView<TextView>(R.id.tv_index).visibility = View.VISIBLE
                holder.getView<View>(R.id.view_divider).visibility = View.VISIBLE
                if (!item.key.isNullOrEmpty()) {
                    if (!PinyinConverter.toInitial(item.key).isNullOrEmpty()) {
                        holder.setText(R.id.tv_index, currInitial)
                    } else {
                        holder.setText(R.id.tv_index, "#")
                    }
                } else {
                    holder.setText(R.id.tv_index, "#")
                }
            } else {
                // Both views are hidden explicitly because a recycled row may still be showing a
                // header from its last use.
                holder.getView<TextView>(R.id.tv_index).visibility = View.GONE
                holder.getView<View>(R.id.view_divider).visibility = View.GONE
            }
        }


        holder.setText(R.id.tv_name, item.name)


        // 设置选中状态

        iv_check_status.setSelected(item.isSelect)
    }

    /**
     * 根据索引字母获取对应的 adapter 中的索引位置
     */
    fun getSectionIndex(letter: String): Int {
        // Returns -1 for a letter with no entry, which is every letter before buildIndex has run.
        return indexMap[letter] ?: -1
    }

    /**
     * 初始化数据时构建索引映射表
     */
    fun buildIndex() {

        // Maps each initial to the index of its first run. Indexes here count from 0 without the
        // offset used in convert. If an initial appears again later, the later index overwrites the
        // earlier one.
        items.forEachIndexed { index, item ->
            // 将中文转换为拼音首字母
            val initial = PinyinConverter.toInitial(item.key)
            // The first item is compared with "", so it is stored unless its own initial equals "".
            val lastInitial = if (index >= 1) PinyinConverter.toInitial(items[index - 1].key) else ""
            // For initials A, A, B the map gets A→0 and B→2.
            if (!TextUtils.equals(initial, lastInitial)) {
                indexMap[initial] = index
            }
        }


    }
}

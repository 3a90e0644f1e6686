/*
 * Binds each picture entry to a grid cell and overlays a checked or unchecked mark, where the mark
 * depends on a position-to-state map that the owner fills through setSelected and empties through
 * clearSelection before asking for a redraw.
 */
package com.draritor.ui.add

import app.common.core.base.event.EventMessage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privolix.replacement.hjzstch.R

class PictureSelectAdapter:BaseQuickAdapter<EventMessage, BaseViewHolder>(R.layout.ggdggdsg) {
    /**
     * Keys are adapter positions; a missing key draws the same unchecked mark as a false value.
     */
    private val selectedStates = mutableMapOf<Int, Boolean>()

    override fun convert(holder: BaseViewHolder, item: EventMessage) {
        holder.setImageResource(R.id.iv_notebook_picture,item.resId)
        // An empty map means nothing is chosen, so every cell shows unchecked without a lookup.
        if (selectedStates.isEmpty()){
            holder.setImageResource(R.id.iv_notebook_picture_selected,R.mipmap.unchecked)
            return
        }else{
            for (entry in selectedStates.entries){
                if (selectedStates.containsKey(holder.adapterPosition)) {
                    // 根据状态设置 ImageView 的资源
                    if (selectedStates[holder.adapterPosition]!!){
                        holder.setImageResource(R.id.iv_notebook_picture_selected,R.mipmap.checked)
                    }else{
                        holder.setImageResource(R.id.iv_notebook_picture_selected,R.mipmap.unchecked)
                    }
                }else{
                    holder.setImageResource(R.id.iv_notebook_picture_selected,R.mipmap.unchecked)
                }
            }
        }
    }

    fun setSelected(position: Int, isSelected: Boolean) {
        selectedStates[position] = isSelected
    }

    fun clearSelection() {
        selectedStates.clear()
    }

}

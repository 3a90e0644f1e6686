/*
 * Shows the chosen paths in a RecyclerView and reports taps on a delete mark to the owner. The
 * owner is expected to change its list and call setData again, because the adapter never removes
 * entries itself.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privolix.replacement.hjzstch.R

/**
 * Horizontal strip of the photos chosen for a collage; each cell has a delete mark.
 */
class SelectedPhotoAdapter : RecyclerView.Adapter<SelectedPhotoAdapter.Holder>() {
    /**
     * Holds the caller's list by reference. Changes the caller makes show up on the next bind or
     * notify.
     */
    private var paths: List<String> = emptyList()
    private var listener: OnDeleteListener? = null

    interface OnDeleteListener {
        fun delete(position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnDeleteListener(listener: OnDeleteListener) {
        this.listener = listener
    }

    fun setData(paths: MutableList<String>) {
        this.paths = paths
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = paths.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_photo_selected, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.itemView).load(paths[position]).centerCrop()
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_photo))
        holder.itemView.findViewById<View>(R.id.iv_delete).setOnClickListener {
            // adapterPosition is read when the tap happens, not when the cell was bound, so a
            // moved or reused cell reports its current index. NO_POSITION, seen while a layout is
            // pending, is ignored.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) listener?.delete(holder.adapterPosition)
        }
    }
}

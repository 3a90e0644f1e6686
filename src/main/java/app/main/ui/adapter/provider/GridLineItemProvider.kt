/*
 * Item provider whose row view is inflated from listening_json_intro and whose top, bottom, left
 * and right views are the line children of that row. BaseItemProvider gets these through the
 * overrides, and each getter looks its view up on the given holder.
 */
package app.main.ui.adapter.provider

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privolix.replacement.hjzstch.R

import app.core.ui.adapter.provider.base.BaseItemProvider
import app.core.ui.adapter.provider.ext.inflate

class GridLineItemProvider : BaseItemProvider() {
    override fun getTopView(holder: BaseViewHolder): View {
        return holder.getView(R.id.top_line)
    }

    override fun getBottomView(holder: BaseViewHolder): View {
        return holder.getView(R.id.bottom_line)
    }

    override fun getLeftView(holder: BaseViewHolder): View {
        return holder.getView(R.id.left_line)
    }

    override fun getRightView(holder: BaseViewHolder): View {
        return holder.getView(R.id.right_line)
    }

    /**
     * Inflates the row for parent through the inflate extension. The four getters above rely on
     * this layout holding the top_line, bottom_line, left_line and right_line ids.
     */
    override fun getItemView(parent: ViewGroup): View {
        return parent.inflate(R.layout.listening_json_intro)
    }

}

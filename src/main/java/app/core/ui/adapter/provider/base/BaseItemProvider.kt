package app.core.ui.adapter.provider.base

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Grid item provider: makes the item view and shows the border lines an item needs at its place in
 * the grid (top line on the first row, left line on the first column, right and bottom always), so
 * neighbouring cells never draw a doubled line.
 */
abstract class BaseItemProvider {
    abstract fun getTopView(holder: BaseViewHolder): View
    abstract fun getBottomView(holder: BaseViewHolder): View
    abstract fun getLeftView(holder: BaseViewHolder): View
    abstract fun getRightView(holder: BaseViewHolder): View
    abstract fun getItemView(parent: ViewGroup): View

    fun createViewHolder(parent: ViewGroup): BaseViewHolder = BaseViewHolder(getItemView(parent))

    fun showBorders(holder: BaseViewHolder, position: Int, spanCount: Int) {
        getTopView(holder).visibility = if (position < spanCount) View.VISIBLE else View.GONE
        getLeftView(holder).visibility = if (position % spanCount == 0) View.VISIBLE else View.GONE
        getRightView(holder).visibility = View.VISIBLE
        getBottomView(holder).visibility = View.VISIBLE
    }
}

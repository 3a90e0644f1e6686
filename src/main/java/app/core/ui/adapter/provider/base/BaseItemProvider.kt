package app.core.ui.adapter.provider.base

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Grid item provider: hands over the item view and its four border-line views. */
abstract class BaseItemProvider {
    /**
     * The border getters read views from a built holder; getItemView makes a new view for the
     * parent.
     */
    abstract fun getTopView(holder: BaseViewHolder): View
    abstract fun getBottomView(holder: BaseViewHolder): View
    abstract fun getLeftView(holder: BaseViewHolder): View
    abstract fun getRightView(holder: BaseViewHolder): View
    abstract fun getItemView(parent: ViewGroup): View
}

package shared.shared.core.core.core

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.privolix.replacement.hjzstch.R

/**
 * Shape delegate of AdaptiveConstraintLayout: reads the rounded-background attributes from XML,
 * paints the view's background, and tells the layout whether to round by half the height
 * (isRadiusHalfHeight) and whether to measure square (needsSquare).
 */
class RoundBackgroundDelegate(private val view: View, context: Context, attrs: AttributeSet?) {
    private val backgroundColor: Int
    /**
     * A var, because applyCornerRadius replaces the value read from XML.
     */
    private var cornerRadius: Int
    private val radiusHalfHeight: Boolean
    private val widthHeightEqual: Boolean

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdaptiveConstraintLayout)
        backgroundColor = a.getColor(R.styleable.AdaptiveConstraintLayout_rv_backgroundColor, Color.TRANSPARENT)
        cornerRadius = a.getDimensionPixelSize(R.styleable.AdaptiveConstraintLayout_rv_cornerRadius, 0)
        radiusHalfHeight = a.getBoolean(R.styleable.AdaptiveConstraintLayout_rv_isRadiusHalfHeight, false)
        widthHeightEqual = a.getBoolean(R.styleable.AdaptiveConstraintLayout_rv_isWidthHeightEqual, false)
        // All attributes are read before this point, because the TypedArray cannot be used after
        // recycle.
        a.recycle()
    }

    fun isRadiusHalfHeight(): Boolean = radiusHalfHeight

    fun needsSquare(): Boolean = widthHeightEqual

    /** Rounds the corners by [radius] (half the height gives a pill) and repaints. */
    fun applyCornerRadius(radius: Int) {
        // For example, a 48 px tall view with isRadiusHalfHeight gets 24, which gives a pill.
        cornerRadius = radius
        paintBackground()
    }

    /** Paints the background: the colour with the current corner radius. */
    fun paintBackground() {
        // A new drawable on every call. The colour is always the XML one, transparent when unset.
        view.background = GradientDrawable().apply {
            setColor(backgroundColor)
            // The qualifier is needed because inside apply, cornerRadius means the
            // GradientDrawable's own property.
            cornerRadius = this@RoundBackgroundDelegate.cornerRadius.toFloat()
        }
    }
}

/*
 * Extends ConstraintLayout with a RoundBackgroundDelegate built from the same attributes. After
 * each layout pass it applies a radius of half the height or repaints the background. When the
 * delegate asks for a square, it measures both sides at the larger current side.
 */
package com.widget.custom.adaptive.layout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import shared.shared.core.core.core.RoundBackgroundDelegate

/**
 * 可适配约束布局
 */
class AdaptiveConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    val delegate = RoundBackgroundDelegate(this, context, attrs)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.isRadiusHalfHeight()) {
            // For example, a height of 80 gives a radius of 40, so the short ends become fully
            // round.
            delegate.applyCornerRadius(height / 2)
        } else {
            // Otherwise the background is painted with the set radius on every layout pass.
            delegate.paintBackground()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before the first layout, width and height are 0, so the normal measure runs.
        if (!delegate.needsSquare() || width <= 0 || height <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // 代理要求时，用由宽高得出的同一尺寸测量为正方形
        val size = maxOf(width, height)
        val squareMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        super.onMeasure(squareMeasureSpec, squareMeasureSpec)
    }
}

/*
 * Checks AdaptiveConstraintLayout's two attributes over a measure, layout and measure cycle with
 * exact 200x80 specs. With rv_isWidthHeightEqual, the square takes effect only on the measure
 * after the first layout, and then height follows width (200x200). rv_isRadiusHalfHeight gives a
 * GradientDrawable background whose corner radius is half the laid-out height (80 gives 40).
 * Without the attributes, the second measure keeps the requested 80 height.
 */
package com.widget.custom.adaptive.layout

import android.graphics.drawable.GradientDrawable
import android.view.View.MeasureSpec
import com.privolix.replacement.hjzstch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdaptiveConstraintLayoutTest {
    private fun exact(px: Int) = MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY)

    @Test
    fun squareLayoutMeasuresSquareOnceLaidOut() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.rv_isWidthHeightEqual, "true")
            .addAttribute(R.attr.rv_isRadiusHalfHeight, "true").build()
        val view = AdaptiveConstraintLayout(RuntimeEnvironment.getApplication(), attrs)
        view.measure(exact(200), exact(80))
        assertEquals(80, view.measuredHeight) // not laid out yet: measured as asked
        view.layout(0, 0, 200, 80)
        assertEquals(40f, (view.background as GradientDrawable).cornerRadius) // half the height
        view.requestLayout()
        view.measure(exact(200), exact(80))
        assertEquals(200, view.measuredWidth)
        assertEquals(200, view.measuredHeight)
    }

    @Test
    fun plainLayoutKeepsItsSize() {
        val view = AdaptiveConstraintLayout(RuntimeEnvironment.getApplication())
        view.measure(exact(200), exact(80))
        view.layout(0, 0, 200, 80)
        view.requestLayout()
        view.measure(exact(200), exact(80))
        assertEquals(80, view.measuredHeight)
    }
}

/*
 * Draws the letters A–Z plus "#" in a vertical column, each in an equal slice of the view's
 * height, and turns touches into a letter index. While a finger is down, the letter under it is
 * drawn in bold. When the index changes, that letter is reported to the listener and shown in the
 * optional overlay. Lifting or cancelling clears the highlight and hides the overlay. The
 * highlighted index is the state that drawing and touch handling share, so every touch event ends
 * with a redraw.
 */
package com.taltaza.fjdkd.uiddjk.tshdns.viddkkd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/** Letter index beside the contact list: A–Z and #, the touched letter is reported and shown in the overlay. */
class SideBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }

    /**
     * 27 entries; drawing and touch mapping both divide the height by this size, so adding an
     * entry resizes every slice.
     */
    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        // 11 sp turned into pixels with the scaled density, so the letters follow the system
        // font-size setting.
        textSize = 11 * resources.displayMetrics.scaledDensity
    }
    private var overlay: TextView? = null
    private var listener: OnLetterChangedListener? = null
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private var current = -1

    fun setOverlay(overlay: TextView) {
        this.overlay = overlay
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A 540 px bar gives 20 px slices: letter i is centred at 20·i + 10, shifted down by a
        // third of the text size so the glyph sits near the slice's middle.
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.isFakeBoldText = i == current
            canvas.drawText(letter, width / 2f, cell * i + cell / 2 + paint.textSize / 3, paint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // On a 540 px bar, y = 230 gives 230 / 540 · 27 = 11.5, truncated to 11 ("L"). Clamping
        // keeps drags past either end on "A" or "#". A bar with height 0 skips the division and
        // uses 0.
        val index = if (height > 0) (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1) else 0
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                overlay?.visibility = GONE
            }
            else -> if (index != current) {
                // Only a change of slice notifies the listener, so moves within one letter don't
                // repeat the callback.
                current = index
                listener?.onLetterChanged(letters[index])
                overlay?.text = letters[index]
                overlay?.visibility = VISIBLE
            }
        }
        invalidate()
        // Consuming every event keeps the whole gesture, moves and up included, on this view.
        return true
    }
}

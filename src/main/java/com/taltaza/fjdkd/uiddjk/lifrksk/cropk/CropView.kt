/*
 * Keeps two rectangles in view coordinates: imageRect, where the image is drawn at the fit scale,
 * and frame, the crop box the user drags. resetCrop recomputes both whenever the image, the type
 * or the view size changes. Touch handling keeps frame inside imageRect. The crop getters divide
 * by scale to map frame back to source pixels. Until the view has a size, both rectangles stay
 * empty.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk.cropk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * Shows an image fitted to the view with a movable crop frame: free for type 1, a square with a
 * 3x3 grid for type 9. The results are cut from the full-size image.
 */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var source: Bitmap? = null
    private val imageRect = RectF()
    private val frame = RectF()
    /**
     * View pixels per source pixel. resetCrop sets it, and the crop getters divide by it.
     */
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture.
     */
    private var resizing = false
    /**
     * Size of the corner grip in pixels (24 dp). Doubled, it is also the smallest frame side.
     */
    private val corner = 24 * resources.displayMetrics.density
    private val shade = Paint().apply { color = Color.parseColor("#99000000") }
    private val line = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2 * resources.displayMetrics.density }

    var cropType = 1
        set(value) {
            field = value
            resetCrop()
        }

    var imagePath: String = ""
        set(value) {
            field = value
            // decodeFile gives null for an unreadable path. The view then stays blank, cropBitmap
            // returns null and crop9Bitmap returns an empty list.
            source = BitmapFactory.decodeFile(value)
            resetCrop()
        }

    /** The region under the frame, or null when no image could be loaded. */
    val cropBitmap: Bitmap?
        get() {
            val src = source ?: return null
            // Maps the frame back to source pixels and clamps it inside the bitmap. Example: scale
            // 0.5, frame.left 60 and imageRect.left 10 give left (60-10)/0.5 = 100.
            val left = ((frame.left - imageRect.left) / scale).roundToInt().coerceIn(0, src.width - 1)
            val top = ((frame.top - imageRect.top) / scale).roundToInt().coerceIn(0, src.height - 1)
            // Width is at least 1 px and never more than what remains right of left, so
            // createBitmap never reads past the bitmap's edge.
            val width = (frame.width() / scale).roundToInt().coerceIn(1, src.width - left)
            val height = (frame.height() / scale).roundToInt().coerceIn(1, src.height - top)
            val part = Bitmap.createBitmap(src, left, top, width, height)
            // createBitmap can return the source itself when the region covers all of it. A copy
            // is returned in that case, because crop9Bitmap recycles the result and must not free
            // source.
            return if (part === src) src.copy(Bitmap.Config.ARGB_8888, false) else part
        }

    /** The square under the frame cut into nine equal tiles, row by row; empty without an image. */
    val crop9Bitmap: List<Bitmap>
        get() {
            val square = cropBitmap ?: return emptyList()
            // Integer side of one tile. A 301x301 square gives 100, which leaves the last pixel
            // row and column out.
            val tile = minOf(square.width, square.height) / 3
            val tiles = if (tile == 0) emptyList() else (0 until 9).map { Bitmap.createBitmap(square, it % 3 * tile, it / 3 * tile, tile, tile) }
            // Each tile is a separate bitmap, so the intermediate square can be freed here.
            square.recycle()
            return tiles
        }

    /** Puts the frame back over the whole image (the largest centred square for type 9). */
    fun resetCrop() {
        val src = source
        if (src == null || width == 0 || height == 0) {
            imageRect.setEmpty()
            frame.setEmpty()
        } else {
            // The smaller ratio makes the whole image fit. Example: a 1000x500 view and a
            // 2000x2000 image give min(0.5, 0.25) = 0.25, so the image is drawn 500x500, centred
            // at x 250..750.
            scale = minOf(width * 1f / src.width, height * 1f / src.height)
            val w = src.width * scale
            val h = src.height * scale
            imageRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
            frame.set(imageRect)
            if (cropType == 9) {
                // Half the shorter drawn side, so the type 9 square spans the full shorter side of
                // the image.
                val side = minOf(w, h) / 2
                frame.set(imageRect.centerX() - side, imageRect.centerY() - side, imageRect.centerX() + side, imageRect.centerY() + side)
            }
        }
        invalidate()
    }

    /**
     * Width and height are 0 before layout, so the fitting that the setters could not do happens
     * when the first real size arrives.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetCrop()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val src = source ?: return
        canvas.drawBitmap(src, null, imageRect, null)
        // Four strips shade the image outside the frame: full-width bands above and below it, then
        // left and right pieces level with it.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shade)
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shade)
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shade)
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shade)
        canvas.drawRect(frame, line)
        if (cropType == 9) {
            for (i in 1..2) {
                // Lines at one and two thirds of the frame match the tile cuts made in
                // crop9Bitmap.
                val x = frame.left + frame.width() * i / 3
                val y = frame.top + frame.height() * i / 3
                canvas.drawLine(x, frame.top, x, frame.bottom, line)
                canvas.drawLine(frame.left, y, frame.right, y, line)
            }
        }
    }

    /** Dragging inside the frame moves it; dragging its bottom-right corner resizes it. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false without an image lets the touch go to the parent.
        if (source == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press right of right-minus-corner and below bottom-minus-corner resizes, even
                // when it lands outside the frame. Any other press moves the frame.
                resizing = event.x > frame.right - corner && event.y > frame.bottom - corner
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastX
                val dy = event.y - lastY
                lastX = event.x
                lastY = event.y
                if (resizing) {
                    // The width grows from the fixed top-left corner. It stays at least two grips
                    // wide and never reaches past the image's right edge.
                    val w = (frame.width() + dx).coerceIn(corner * 2, imageRect.right - frame.left)
                    // For type 9 the height copies the width, so the frame stays square. That
                    // height can overrun the image's bottom, which the next line checks.
                    val h = if (cropType == 9) w else (frame.height() + dy).coerceIn(corner * 2, imageRect.bottom - frame.top)
                    // A size whose bottom would fall below the image is not applied. That move
                    // step is dropped and the frame keeps its last size.
                    if (frame.top + h <= imageRect.bottom) frame.set(frame.left, frame.top, frame.left + w, frame.top + h)
                } else {
                    // Each step is clamped so the frame stops flush at the image edges instead of
                    // leaving them.
                    frame.offset(
                        dx.coerceIn(imageRect.left - frame.left, imageRect.right - frame.right),
                        dy.coerceIn(imageRect.top - frame.top, imageRect.bottom - frame.bottom)
                    )
                }
                invalidate()
            }
        }
        return true
    }
}

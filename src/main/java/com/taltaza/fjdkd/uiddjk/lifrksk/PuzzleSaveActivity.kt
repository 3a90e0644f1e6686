/*
 * Builds one tall image from the picked photo paths when the screen opens, and saves it when the
 * user asks. initView reads the "imageUriList" extra, passes it to joinPhotos, keeps the result in
 * puzzle and shows it. The save button then reads that same field, asks for storage access, and
 * writes the bitmap with the legacy or the scoped gallery saver depending on the API level. After
 * saving, the screen closes.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk

import app.common.core.util.GallerySaver
import app.common.core.util.PermissionHelper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.core.util.ClickBinder
import app.common.core.util.ToastHelper
import app.common.core.util.StatusBarHelper
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2

/**
 * Collage ("拼图") of the 2–6 photos chosen in the picker: they are stacked top to bottom at one
 * common width, shown, and saved to the gallery as one image.
 */
class PuzzleSaveActivity : BaseActivity2() {
    /**
     * Set once in initView. It is null when no path decoded, and the save button then shows a
     * failure toast instead of saving.
     */
    private var puzzle: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_puzzle_save

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.titleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // A missing extra becomes an empty list, so joinPhotos returns null rather than throwing.
        puzzle = joinPhotos(intent.getStringArrayListExtra("imageUriList").orEmpty())
        findViewById<ImageView>(R.id.iv_puzzle).setImageBitmap(puzzle)
        ClickBinder.bind(findViewById<TextView>(R.id.iv_button_save), object : ClickBinder.ClickAction {
            override fun onClick() {
                val bitmap = puzzle
                if (bitmap == null) {
                    ToastHelper.show("拼图失败了")
                    return
                }
                PermissionHelper.withStorageAccess(this@PuzzleSaveActivity) {
                    val appName = resources.getString(R.string.app_name)
                    // Releases before Android 10 (Q) lack scoped storage, so they take the legacy
                    // save.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) GallerySaver.saveLegacy(this@PuzzleSaveActivity, appName, bitmap)
                    else GallerySaver.saveScoped(this@PuzzleSaveActivity, appName, bitmap)
                    ToastHelper.show("保存成功")
                    finish()
                }
            }
        })
    }

    /** Stacks the decodable photos at the narrowest width (at most 1080 px); null if none decodes. */
    private fun joinPhotos(paths: List<String>): Bitmap? {
        val photos = paths.mapNotNull { BitmapFactory.decodeFile(it) }
        if (photos.isEmpty()) return null
        // Worked example: photos 2000x1500 and 800x600 give width 800. A set whose narrowest photo
        // is 3000 wide gives 1080.
        val width = minOf(1080, photos.minOf { it.width })
        // Each height keeps its photo's aspect ratio at the common width, in integer pixels. For
        // example, 2000x1500 at width 800 becomes 1500*800/2000 = 600.
        val heights = photos.map { it.height * width / it.width }
        val result = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        var top = 0
        photos.forEachIndexed { i, photo ->
            canvas.drawBitmap(photo, null, Rect(0, top, width, top + heights[i]), null)
            top += heights[i]
            // Each decoded source is freed right after it is drawn, while the result keeps the
            // drawn pixels.
            photo.recycle()
        }
        return result
    }
}

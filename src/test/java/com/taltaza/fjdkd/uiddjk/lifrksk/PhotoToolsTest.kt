/*
 * Runs the photo tools (collage, nine-grid crop and watermark) from PhotoPickerActivity through to
 * the saved image under Robolectric. In @Before, PhotoStore is registered as a fake MediaStore
 * under the authority "media". photo() writes real PNG files into a temporary folder and lists
 * them in that store, and every image the app inserts becomes a new file in the app's cache dir,
 * which saved() decodes so the tests can check sizes. Each test opens the picker with a
 * contentType (1 collage, 2 crop, 3 watermark) and taps through it, idling the looper after each
 * tap; next() follows the intent the picker started into the tool screen.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.core.util.KeyValueStore
import app.main.core.core.common.data.CityLocator
import appcore.config.common.store.AppConfigStore
import com.amap.api.location.AMapLocation
import com.privolix.replacement.hjzstch.R
import com.qposw.jkslw.ncjdj.App
import com.taltaza.fjdkd.uiddjk.lifrksk.cropk.CropActivity
import com.taltaza.fjdkd.uiddjk.lifrksk.template.GridImageView
import com.taltaza.fjdkd.uiddjk.lifrksk.template.TemplateDialog
import com.taltaza.fjdkd.uiddjk.lifrksk.template.WatermarkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The phone's MediaStore: one image row per listed file; an inserted image is written to a new file. */
class PhotoStore : ContentProvider() {
    /**
     * A file's list position is its row id minus one: query gives the third file _id 3, and
     * openFile maps id 3 back to files[2].
     */
    val files = mutableListOf<File>()
    override fun onCreate() = true
    /**
     * Projection, selection, arguments and sort order are ignored, so every listed file comes back
     * in list order.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "_data")).apply { files.forEachIndexed { i, f -> addRow(arrayOf(i + 1, f.path)) } }
    /**
     * Only the name is recorded, under the cache dir, and the returned id is the new list size,
     * keeping the id rule; values without _display_name throw at the !!.
     */
    override fun insert(uri: Uri, v: ContentValues?): Uri {
        files += File(context!!.cacheDir, v!!.getAsString("_display_name"))
        return ContentUris.withAppendedId(uri, files.size.toLong())
    }
    /**
     * parseMode turns the mode string into descriptor flags, so a write mode such as "w" creates
     * the cache file that insert only named.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.parseMode(mode))
    override fun getType(uri: Uri) = "image/jpeg"
    /**
     * delete reports no rows removed, and update reports one row changed without changing
     * anything.
     */
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 1
}

@RunWith(RobolectricTestRunner::class)
class PhotoToolsTest {
    /**
     * Source photos live here, apart from the cache dir, so saved() returns only files the app
     * wrote.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var store: PhotoStore

    /**
     * Consent is recorded before initSdks, location permissions are granted for the city locator,
     * and the provider is set up last, so each test's photo() calls fill this store.
     */
    @Before fun agree() {
        AppConfigStore.setAgreed(true)
        App.instance.initSdks()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        store = Robolectric.setupContentProvider(PhotoStore::class.java, "media")
    }

    /**
     * The bitmap is really encoded as a PNG, so decoding gives back w×h; files are listed in call
     * order.
     */
    private fun photo(name: String, w: Int, h: Int) = File(tmp.root, name).also { f ->
        f.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        store.files += f
    }
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun <T : Activity> start(cls: Class<T>, intent: Intent) = Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    private fun picker(type: Int) = start(PhotoPickerActivity::class.java, Intent(app, PhotoPickerActivity::class.java).putExtra("contentType", type))
    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }
    private fun cell(rv: RecyclerView, pos: Int) = rv.findViewHolderForAdapterPosition(pos)!!.itemView
    /**
     * Album cells are tapped in the order given, with the looper idled after each tap.
     */
    private fun pick(a: Activity, vararg pos: Int) = pos.forEach { cell(a.findViewById(R.id.rv_photo_album), it).performClick(); idle() }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /** The picker's next screen, started as the picker starts it. */
    private fun <T : Activity> next(a: Activity, cls: Class<T>): T {
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Moving on to the next screen must also finish the picker.
        assertTrue(a.isFinishing)
        return start(cls, intent)
    }
    /**
     * Only files under the cache dir, the ones created through insert, are decoded, so source
     * photos never count as output.
     */
    private fun saved() = store.files.filter { it.parentFile == app.cacheDir }.map { BitmapFactory.decodeFile(it.path) }

    @Test fun collageOfThreePhotosIsSavedAsOneImage() {
        photo("a.png", 100, 100); photo("b.png", 200, 100); photo("c.png", 100, 200)
        val a = picker(1)
        assertEquals("请选择2-6张图片", text(a, R.id.choose_picture_tip))
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_next_step).visibility)
        pick(a, 0)
        tap(a, R.id.rl_pintu)
        // One photo is not enough for a collage.
        assertEquals("请选择至少2张图片", toast())
        pick(a, 1, 2)
        val strip = a.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked)
        assertEquals("3", text(a, R.id.choose_picture_selected_quantity))
        // Removing the first entry from the selected strip unselects it, taking the count from 3
        // to 2; picking album cell 0 again brings it back to three.
        cell(strip, 0).findViewById<View>(R.id.iv_delete).performClick(); idle()
        assertEquals("2", text(a, R.id.choose_picture_selected_quantity))
        assertEquals(2, strip.adapter!!.itemCount)
        pick(a, 0)
        tap(a, R.id.rl_pintu)
        val puzzle = next(a, PuzzleSaveActivity::class.java)
        tap(puzzle, R.id.iv_button_save)
        assertEquals("保存成功", toast())
        val out = saved().single()
        assertEquals(100, out.width)
        // Each photo is scaled to width 100, keeping its aspect ratio, and the photos are stacked:
        // 100x100 stays 100 high, 200x100 becomes 50, and 100x200 stays 200, giving 350 in all.
        assertEquals(100 + 50 + 200, out.height)
    }

    @Test fun pickerLimits() {
        // With invalid data disallowed, Robolectric's BitmapFactory returns null for bytes that
        // are not an image, so bad.jpg truly fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        File(tmp.root, "bad.jpg").also { it.writeText("not an image"); store.files += it }
        repeat(7) { photo("p$it.jpg", 20, 20) }
        File(tmp.root, "notes.txt").also { it.writeText("x"); store.files += it }
        val a = picker(1)
        // Nine files are listed but eight cells are shown: the .txt row is left out, while the
        // unreadable .jpg still appears.
        assertEquals(8, a.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)
        pick(a, 0)
        assertEquals("该图片显示错误，请选择其他图片", toast())
        assertEquals("0", text(a, R.id.choose_picture_selected_quantity))
        // The first six taps are accepted; the seventh toasts the limit of six and leaves the
        // count at 6.
        pick(a, 1, 2, 3, 4, 5, 6, 7)
        assertEquals("最多支持选择6张", toast())
        assertEquals("6", text(a, R.id.choose_picture_selected_quantity))
    }

    @Test fun nineGridCropSavesNineTiles() {
        photo("a.png", 300, 450); photo("b.png", 60, 60)
        val a = picker(2)
        // The crop picker has no collage button.
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_pintu).visibility)
        tap(a, R.id.tv_next_step)
        assertEquals("请选择图片", toast())
        pick(a, 1, 0)
        tap(a, R.id.tv_next_step)
        val crop = next(a, CropActivity::class.java)
        tap(crop, R.id.iv_button_save)
        assertEquals("保存成功", toast())
        val tiles = saved()
        assertEquals(9, tiles.size)
        // Tiles of 100 px match the 300x450 photo, tapped last, split three across (300 / 3 =
        // 100); the 60x60 photo would give 20 px tiles.
        tiles.forEach { assertEquals(100, it.width); assertEquals(100, it.height) }
    }

    @Test fun watermarkOnUnreadableImageKeepsTheScreen() {
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // gone.png is never written, so the image cannot load; after template 2 is chosen, save
        // still reports that no watermark was added.
        val w = start(WatermarkActivity::class.java, Intent(app, WatermarkActivity::class.java).putExtra("imageUri", File(tmp.root, "gone.png").path))
        tap(w, R.id.ll_watermark)
        cell((ShadowDialog.getLatestDialog() as TemplateDialog).findViewById(R.id.recycler_view)!!, 2).performClick(); idle()
        tap(w, R.id.iv_button_save)
        assertEquals("您还未添加水印", toast())
    }

    @Test fun watermarkWithCityIsDraggedAndSaved() {
        photo("a.png", 400, 200)
        val a = picker(3)
        pick(a, 0)
        tap(a, R.id.tv_next_step)
        val w = next(a, WatermarkActivity::class.java)
        tap(w, R.id.iv_button_save)
        assertEquals("您还未添加水印", toast())

        tap(w, R.id.ll_watermark)
        val dialog = ShadowDialog.getLatestDialog() as TemplateDialog
        assertTrue(dialog.isShowing)
        CityLocator.instance.mLocationClient.stopLocation() // the fixes below stand in for AMap's
        // With the GPS provider off, the fed result with errorCode 12 ends in the toast asking the
        // user to turn on location service.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        CityLocator.instance.locationListener.onLocationChanged(AMapLocation("lbs").apply { errorCode = 12 })
        idle()
        assertEquals("请打开系统定位服务", toast())

        cell(dialog.findViewById(R.id.recycler_view)!!, 2).performClick(); idle()
        // Choosing template 2 marks that item as selected and places a mark view in canvas_mark,
        // whose city text holds a placeholder until a location fix arrives.
        assertTrue(dialog.items[2].isSelected)
        val canvas = w.findViewById<FrameLayout>(R.id.canvas_mark)
        assertEquals("我在这里", canvas.getChildAt(0).findViewById<TextView>(R.id.tv_city).text.toString())
        // A fix stores "city·district" and the latitude as strings in KeyValueStore and updates
        // the mark already on the canvas: 杭州市 and 西湖区 become 杭州市·西湖区.
        CityLocator.instance.locationListener.onLocationChanged(AMapLocation("lbs").apply {
            city = "杭州市"; province = "浙江省"; district = "西湖区"; adCode = "330106"; latitude = 30.25
        })
        idle()
        assertEquals("杭州市·西湖区", KeyValueStore.get("location_city_aoiname"))
        assertEquals("30.25", KeyValueStore.get("location_city_latitude"))
        val mark = canvas.getChildAt(0)
        assertEquals("杭州市·西湖区", mark.findViewById<TextView>(R.id.tv_city).text.toString())

        // The drag goes from (50, 50) to (60, -5000): x moves by +10, so leftMargin grows by 10,
        // while the large upward move is clamped to a top margin of 0.
        val t = SystemClock.uptimeMillis()
        val left = (mark.layoutParams as FrameLayout.LayoutParams).leftMargin
        mark.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        mark.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60f, -5000f, 0))
        assertEquals(left + 10, (mark.layoutParams as FrameLayout.LayoutParams).leftMargin)
        assertEquals(0, (mark.layoutParams as FrameLayout.LayoutParams).topMargin)

        // The saved image must match the displayed scaled bitmap in size, and saving finishes the
        // watermark screen.
        val shown = w.findViewById<GridImageView>(R.id.image_view).scaledBitmap
        tap(w, R.id.iv_button_save)
        assertEquals("已保存到相册", toast())
        val out = saved().single()
        assertEquals(shown.width, out.width)
        assertEquals(shown.height, out.height)
        assertTrue(w.isFinishing)
    }
}

/*
 * Lets the user lay a draggable location watermark over a picture and save the combined image to
 * the gallery. The image path comes from the intent. The image view is laid out once, then a
 * template chosen in the dialog sets template, and placeWatermark sizes an overlay container to
 * the scaled bitmap and adds one mark view to it. A city lookup stores place names in
 * KeyValueStore, which createLocationMarkView reads back as the mark's text, and then the mark is
 * rebuilt. Saving draws the scaled bitmap and then the overlay container into one bitmap, so
 * placeWatermark must have run first; the save button checks this by counting the container's
 * children.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk.template

import app.common.core.util.GallerySaver
import app.common.core.util.PermissionHelper
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.createBitmap
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.qposw.jkslw.ncjdj.App
import app.main.core.core.common.data.CityLocator
import app.main.core.core.common.entity.LocationInfo
import app.ads.core.core.AdBannerLoader
import app.common.core.util.DisplayUtil
import app.common.core.util.ClickBinder
import app.common.core.util.KeyValueStore
import app.common.core.util.ToastHelper
import app.common.core.util.StatusBarHelper
import java.io.IOException

class WatermarkActivity : BaseActivity2() {

    override fun getLayoutId(): Int {
        return R.layout.activity_add_watermark
    }

    /**
     * Holds the "imageUri" intent extra as it was given; it is passed to the image view only after
     * that view has been laid out.
     */
    private var imagePath = ""
    /**
     * The chosen template, or null before any choice or after a reset; its x and y also carry the
     * mark's current position inside the overlay, in bitmap pixels.
     */
    private var template: TemplateItem? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.titleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.immersive(this)
        imagePath = intent.getStringExtra("imageUri").toString()

        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Posting waits until the image view has been measured. The measured size is then written
        // back as fixed pixel layout params, which placeWatermark needs because it halves
        // layoutParams.width and height to centre the overlay, and a match or wrap value is a
        // negative constant, not a size.
        findViewById<GridImageView>(R.id.image_view).post {

            // 加载图片
            findViewById<GridImageView>(R.id.image_view).setImagePath( imagePath)
            val width: Int = findViewById<GridImageView>(R.id.image_view).measuredWidth
            val height: Int =  findViewById<GridImageView>(R.id.image_view).measuredHeight
            val params = findViewById<GridImageView>(R.id.image_view).layoutParams as FrameLayout.LayoutParams
            params.width = width
            params.height = height
            findViewById<GridImageView>(R.id.image_view).layoutParams = params
        }

        // Tapping the watermark row goes through the ad loader first. Only in its callback is the
        // template dialog shown and location permission requested with request code 3, and a
        // granted request starts the city lookup.
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_watermark)) {
            AdBannerLoader.showAd(this) {
                showTemplateDialog()
                PermissionHelper.request(this, PermissionHelper.locationPermissions(), 3) {
                    locateCity()
                }
            }


        }

        // 保存按钮
        ClickBinder.bind(findViewById<TextView>(R.id.iv_button_save)) {
            // The overlay has children only after placeWatermark has added a mark, so this count
            // stands for "a watermark has been placed"; saving then also needs storage access.
            if(findViewById<FrameLayout>(R.id.canvas_mark).childCount > 0) {
                PermissionHelper.withStorageAccess(this) {
                    saveWatermarkImage()
                }
            }else{
                ToastHelper.show("您还未添加水印")
            }

        }

    }

    override fun onAfterCreate() {

    }

    /**
     * Created on first use and kept, so every tap reuses the same dialog and listener; locateCity
     * refreshes its adapter through this field once it exists.
     */
    private var templateDialog: TemplateDialog? = null


    private fun showTemplateDialog() {
        if (templateDialog == null) {
            templateDialog = TemplateDialog(this)
            templateDialog!!.listener = object : TemplateDialog.OnTemplateListener {
                override fun onSelected(item: TemplateItem) {
                    // Picking a template needs storage access before anything is placed. Without
                    // that access, template stays unchanged.
                    PermissionHelper.withStorageAccess(this@WatermarkActivity) {
                        template = item
                        placeWatermark()
                    }
                }

                // Reset clears both the template and the overlay, so the save button reports no
                // watermark until a new choice is made.
                override fun onReset() {
                    template = null
                    findViewById<FrameLayout>(R.id.canvas_mark).removeAllViews()
                }
            }
        }
        templateDialog!!.show()
    }

    /*** 获取定位 start */
    /**
     * 获取当前城市
     */
    private fun locateCity() {
        CityLocator.instance.requestCity(object : CityLocator.OnCityListener() {
            override fun onCity(city: LocationInfo) {
                // Only status 1 results are stored. Any other status leads to a message chosen by
                // network and then GPS state, with no stored values changed.
                if (city.status == 1) {
                    KeyValueStore.put("location_city", city.city)
                    KeyValueStore.put("location_province", city.province)
                    KeyValueStore.put("location_district", city.district)
                    // This combined label is what the mark shows. With city "A" and aoiName "B" it
                    // becomes "A·B", and with no aoiName the district takes the place of B.
                    if (!city.aoiName.isNullOrEmpty()) {
                        KeyValueStore.put(
                            "location_city_aoiname",
                            city.city + "·" + city.aoiName
                        )
                    } else {
                        KeyValueStore.put(
                            "location_city_aoiname",
                            city.city + "·" + city.district
                        )
                    }
                    KeyValueStore.put("location_city_latitude", city.latitude.toString())
                    KeyValueStore.put("location_city_longitude", city.longitude.toString())
                    // Rebuilding here lets the mark pick up the new label, and the position is
                    // kept because placeWatermark reads template.x and y.
                    placeWatermark()
                    templateDialog?.refreshAdapter()
                } else {
                    if (isNetworkAvailable()) {
                        if (isGpsEnabled()) {
                            ToastHelper.show("定位失败")
                        } else {
                            ToastHelper.show("请打开系统定位服务")
                        }
                    } else {
                        ToastHelper.show("请连接网络")
                    }
                }
            }
        })
    }

    /**
     * Returns true only when the active network uses Wi-Fi, cellular or Ethernet on API 23 and up,
     * or is of Wi-Fi or mobile type on older versions. No active network, any other transport or a
     * missing service counts as offline.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = App.getContext()
            .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            networkCapabilities != null && (networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            )
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            activeNetworkInfo != null && (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
                    || activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }
    }

    /**
     * Checks only the GPS provider, so a device with network location on but GPS off still gets
     * the message asking to open system location.
     */
    private fun isGpsEnabled(): Boolean {
        val locationManager: LocationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
    /*** 获取定位 end */

    /**
     * 放置水印
     */
    private fun placeWatermark() {
        // Nothing is placed until a template has been chosen, nor on an image that could not be
        // loaded. Both the dialog selection and a successful city lookup call this method.
        if (template == null || findViewById<GridImageView>(R.id.image_view).scaledBitmap == null) {
            return
        }
        // Clearing first keeps exactly one mark in the overlay, however many times this runs.
        findViewById<FrameLayout>(R.id.canvas_mark).removeAllViews()
        val containerParams = findViewById<FrameLayout>(R.id.canvas_mark)
            .layoutParams as FrameLayout.LayoutParams
        val imageBitmap = findViewById<GridImageView>(R.id.image_view).scaledBitmap
        // The overlay takes the bitmap's size, so the mark's margins are in the same pixels as the
        // bitmap that saveWatermarkImage draws.
        val contentWidth = imageBitmap.width
        val contentHeight = imageBitmap.height
        containerParams.width = contentWidth
        containerParams.height = contentHeight
        // The container is centred over the image view, so its origin matches the scaled bitmap's
        // top-left corner. With a 1080-wide view and a 900-wide bitmap, leftMargin is 540 - 450 =
        // 90.
        containerParams.leftMargin =
            findViewById<GridImageView>(R.id.image_view).layoutParams.width / 2 - contentWidth / 2
        containerParams.topMargin =
            findViewById<GridImageView>(R.id.image_view).layoutParams.height / 2 - contentHeight / 2
        findViewById<FrameLayout>(R.id.canvas_mark).layoutParams = containerParams

        // Measuring without limits gives the mark's natural size before it is attached, so the
        // default top position can keep the whole mark inside the overlay.
        val markView = createLocationMarkView().apply {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }

        // 水印配置
        val defaultX = DisplayUtil.dp(20f)

        val markParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )



        // An unset y (-1), or one that would push the mark past the bottom, puts the mark flush
        // with the bottom edge: with contentHeight 1200 and a 150-high mark, y 1100 becomes 1050.
        // An unset x becomes 20dp from the left, and a set x is used without clamping.
        val defaultTopMargin =
            if (template!!.y == -1 || template!!.y > contentHeight - markView.measuredHeight) {
                contentHeight - markView.measuredHeight
            } else {
                template!!.y
            }
        val defaultLeftMargin =
            if (template!!.x == -1) {
                defaultX
            } else {
                template!!.x
            }
        markParams.topMargin = defaultTopMargin // 初始位置
        markParams.leftMargin = defaultLeftMargin // 初始位置
        // The resolved position is written back into template, so a later rebuild of the mark
        // keeps this spot.
        template!!.x = defaultLeftMargin
        template!!.y = defaultTopMargin
        markView.layoutParams = FrameLayout.LayoutParams(markParams)
        // Dragging moves the mark by changing its margins inside the overlay rather than by
        // translating the view.
        markView.setOnTouchListener(object : View.OnTouchListener {
            // Raw screen coordinates of the previous event, so each move applies only the distance
            // since the last one.
            private var lastRawX: Int = 0
            private var lastRawY: Int = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // Returning true on down claims the gesture, so the following move events
                    // reach this listener.
                    MotionEvent.ACTION_DOWN -> {
                        lastRawX = event.rawX.toInt()
                        lastRawY = event.rawY.toInt()
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX.toInt() - lastRawX
                        val dy = event.rawY.toInt() - lastRawY

                        lastRawX = event.rawX.toInt()
                        lastRawY = event.rawY.toInt()

                        val layoutParams = v.layoutParams
                        if (layoutParams is ViewGroup.MarginLayoutParams) {
                            var top = layoutParams.topMargin
                            var left = layoutParams.leftMargin

                            // Each axis is clamped so the mark stays inside the overlay. With
                            // contentWidth 900 and a 300-wide mark, left can range from 0 to 600,
                            // so a drag to 650 stops at 600.
                            left += dx

                            // 限制左侧不越界
                            if (left < 0) {
                                left = 0
                            } else if (left > contentWidth - v.measuredWidth) {
                                left = contentWidth - v.measuredWidth
                            }

                            layoutParams.leftMargin = left

                            top += dy

                            // 限制顶部不越界
                            if (top < 0) {
                                top = 0
                            } else if (top > contentHeight - v.measuredHeight) {
                                top = contentHeight - v.measuredHeight
                            }

                            layoutParams.topMargin = top

                            // The dragged position is kept in template, so rebuilding the mark
                            // after a new city result or a new selection puts it back at the same
                            // spot.
                            template!!.x = layoutParams.leftMargin
                            template!!.y = layoutParams.topMargin

                            // Assigning the layout params again requests a new layout, which makes
                            // the move visible.
                            v.layoutParams = layoutParams
                        }
                        return true
                    }
                }
                return true
            }
        })

        findViewById<FrameLayout>(R.id.canvas_mark).addView(markView)
    }

    /**
     * 创建布局View
     */
    private fun createLocationMarkView(): View {
        // 水印内容
        val cityName: String? =
            KeyValueStore.get("location_city_aoiname")
        // Types 3, 7, 8 and 13 and the default layout fill tv_city with the stored label, or with
        // a fixed phrase when the label is missing or empty. The other listed types are inflated
        // with no text set. A null template would also land in the default branch, but
        // placeWatermark never calls this without one.
        return when (template?.type) {
            3 -> {
                // Inflating with no parent leaves the view without layout params, and
                // placeWatermark assigns its own before adding it.
                val markView = LayoutInflater.from(this).inflate(R.layout.item_mark_2, null)
                markView.findViewById<TextView>(R.id.tv_city).text = if ((cityName == null || cityName.isEmpty())) "我在这里" else cityName
                markView
            }
            7 -> {
                val markView = LayoutInflater.from(this).inflate(R.layout.item_mark_6, null)
                markView.findViewById<TextView>(R.id.tv_city).text = if ((cityName == null || cityName.isEmpty())) "我在这里" else cityName
                markView
            }
            8 -> {
                val markView = LayoutInflater.from(this).inflate(R.layout.item_mark_7, null)
                markView.findViewById<TextView>(R.id.tv_city).text = if ((cityName == null || cityName.isEmpty())) "我在这里" else cityName
                markView
            }
            13 -> {
                val markView = LayoutInflater.from(this).inflate(R.layout.item_mark_12, null)
                markView.findViewById<TextView>(R.id.tv_city).text = if ((cityName == null || cityName.isEmpty())) "我在这里" else cityName
                markView
            }
            2 -> LayoutInflater.from(this).inflate(R.layout.item_mark_1, null)
            4 -> LayoutInflater.from(this).inflate(R.layout.item_mark_3, null)
            5 -> LayoutInflater.from(this).inflate(R.layout.item_mark_4, null)
            6 -> LayoutInflater.from(this).inflate(R.layout.item_mark_5, null)
            9 -> LayoutInflater.from(this).inflate(R.layout.item_mark_8, null)
            10 -> LayoutInflater.from(this).inflate(R.layout.item_mark_9, null)
            11 -> LayoutInflater.from(this).inflate(R.layout.item_mark_10, null)
            12 -> LayoutInflater.from(this).inflate(R.layout.item_mark_11, null)
            14 -> LayoutInflater.from(this).inflate(R.layout.item_mark_13, null)
            15 -> LayoutInflater.from(this).inflate(R.layout.item_mark_14, null)
            else -> {
                val markView = LayoutInflater.from(this).inflate(R.layout.item_mark_0, null)
                markView.findViewById<TextView>(R.id.tv_city).text = if ((cityName == null || cityName.isEmpty())) "我在这里" else cityName
                markView
            }
        }
    }

    /**
     * 保存水印
     */
    private fun saveWatermarkImage() {
        // Any exception while drawing or saving ends in the failure toast and leaves the screen
        // open. For example, createBitmap rejects the zero size used when the image view has no
        // scaled bitmap.
        try {

            // 创建最终合并的Bitmap
            val finalBitmap = createBitmap(
                findViewById<GridImageView>(R.id.image_view).scaledBitmap?.width ?: 0,
                findViewById<GridImageView>(R.id.image_view).scaledBitmap?.height ?: 0
            )
            val canvas = Canvas(finalBitmap)


            // 绘制背景图像
            canvas.drawBitmap(
                findViewById<GridImageView>(R.id.image_view).scaledBitmap,
                0f,
                0f,
                null
            )

            // 2. 绘制Canvas内的所有水印View
            val canvasWatermark = createBitmap(
                findViewById<GridImageView>(R.id.image_view).scaledBitmap?.width ?: 0,
                findViewById<GridImageView>(R.id.image_view).scaledBitmap?.height ?: 0
            )
            // The overlay is rendered into its own bitmap of the same size and laid on at 0,0.
            // This lines up because placeWatermark gave the overlay the bitmap's size and centred
            // it over the image in the same way.
            val watermarkCanvas = Canvas(canvasWatermark)
            findViewById<FrameLayout>(R.id.canvas_mark)?.draw(watermarkCanvas)
            canvas.drawBitmap(canvasWatermark, 0f, 0f, null)

            /* 保存到相册 */
            finalBitmap.let { bitmap ->
                try {
                    // 获取应用名称
                    val pm = packageManager
                    // The application label is passed to GallerySaver along with the bitmap.
                    val appInfo = pm.getApplicationInfo(packageName, 0)
                    val appName = pm.getApplicationLabel(appInfo) as String

                    // 适配不同Android版本保存 (an image that could not be written ends in the failure toast)

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // API levels below 29 go through saveLegacy and 29 and up through
                        // saveScoped; a null result from either is turned into an IOException.
                        GallerySaver.saveLegacy(this, appName,bitmap) ?: throw IOException("not saved")
                    } else {
                        GallerySaver.saveScoped(this, appName,bitmap) ?: throw IOException("not saved")
                    }

                    // 主动释放资源
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    System.gc()

                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }

            // The success toast and finish run only if nothing above threw.
            ToastHelper.show("已保存到相册")

            finish()


        } catch (e: Exception) {
            ToastHelper.show("保存失败")
        }
    }

}

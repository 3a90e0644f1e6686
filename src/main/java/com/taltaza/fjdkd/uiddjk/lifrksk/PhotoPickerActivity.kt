/*
 * Lets the user pick gallery images and passes their paths to a next screen chosen by the
 * "contentType" extra. initView reads that extra, sets the selection limits and which controls are
 * visible, then calls loadPhotos, which fills allPhotos from MediaStore and hands it to the grid
 * adapter. Each checkbox tap changes the selected flags in allPhotos, then updates selectedCount
 * and rebuilds selectedPaths from those flags. The confirm buttons check the count and call
 * navigateNext, which opens the puzzle, crop or watermark screen, or returns the paths with result
 * code 101 for any other type.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk

import app.ads.core.core.AdBannerLoader
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.lifrksk.baend.PhotoItem
import com.taltaza.fjdkd.uiddjk.lifrksk.cropk.CropActivity
import com.taltaza.fjdkd.uiddjk.lifrksk.template.WatermarkActivity
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import appcore.config.common.store.AppConfigStore
import app.common.core.util.ClickBinder
import app.common.core.util.KeyValueStore
import app.common.core.util.ToastHelper
import app.common.core.util.StatusBarHelper
import java.io.File

class PhotoPickerActivity : BaseActivity2() {
    /**
     * Rebuilt from the allPhotos flags after each tap, so its order follows the gallery order, not
     * tap order; the type 1 delete listener indexes it by the position shown in the selected
     * strip.
     */
    private var selectedPaths = mutableListOf<String>()
    private var allPhotos = mutableListOf<PhotoItem>()
    private val adapter by lazy { FrameSelectAdapter(this) }
    /**
     * Both limits default to 1; only type 1 raises them to 6 and 2.
     */
    private var maxCount = 1
    private var minCount = 1
    /**
     * Set from the intent in initView; a missing extra gives 0, which reaches the else branches in
     * both the tap handler and navigateNext.
     */
    private var contentType: Int? = 0
    /**
     * Kept in step with selectedPaths by hand rather than derived from it; in types 2 and 3 any
     * tap sets it to 1.
     */
    private var selectedCount = 0
    val selectedAdapter: SelectedPhotoAdapter = SelectedPhotoAdapter()
    override fun getLayoutId(): Int = R.layout.aifjk6

    override fun initData() {}

    @SuppressLint("SuspiciousIndentation")
    private fun returnResult() {
        val intent = Intent()
        // The cast succeeds because selectedPaths is always created with mutableListOf, which
        // builds an ArrayList on the JVM.
        intent.putStringArrayListExtra("photos", selectedPaths as ArrayList<String>)
        // The caller has to check for 101, not RESULT_OK.
        setResult(101, intent) // 设置 resultCode
        finish()
    }

    fun loadPhotos(context: Context) {
        // Clearing first keeps a second call from adding every photo twice.
        allPhotos.clear()

        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null
        )

        // A null or empty cursor closes and returns early only when the parsed SDK level is below
        // ICE_CREAM_SANDWICH; parse errors are swallowed and the loop below still runs.
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }

        while (cursor!!.moveToNext()) {

            val path =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The extension is the text after the last dot, lowercased: "/a/IMG.JPG" gives "jpg".
            // A path with no dot has lastIndexOf -1, so the whole path is compared and never
            // matches.
            val extension = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()
            if (extension == "jpg" || extension == "png" || extension == "jpeg" || extension == "bmp") {

                val file = File(path)
                // Rows whose file no longer exists on disk are skipped.
                if (file.exists()) {
                    val photo = PhotoItem()
                    photo.path = path
                    allPhotos.add(photo)
                }

            }
        }
        // 关闭游标
        try {
            cursor.close()
        } catch (e: Exception) {
        }

        val recyclerView = findViewById<RecyclerView>(R.id.rv_photo_album)
        // The lazy adapter is created here on first access, after allPhotos is filled.
        recyclerView.adapter = adapter
        adapter.setNewData(allPhotos)
    }

    override fun initView(savedInstanceState: Bundle?) {
        KeyValueStore.put("isFirst", true)
        KeyValueStore.put("isFirst6", true)
        val flAdContainer: FrameLayout = findViewById(R.id.fl_container)

        AdBannerLoader.load(this, flAdContainer)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {

            finish()
        }
        // 获取参数
        intent?.let {
            // Must run before the when below, which branches on this value.
            contentType = it.getIntExtra("contentType", 0)
        }
        // 处理顶部栏
        val rlTop = findViewById<RelativeLayout>(R.id.ly_top)
        StatusBarHelper.titleBar(this, rlTop)
        // 处理不同类型：1 为拼图多选，2、3 为单选
        when (contentType) {
            3 -> {
                findViewById<TextView>(R.id.tv_next_step).visibility = View.VISIBLE
                maxCount = 1
                minCount = 1
                findViewById<RelativeLayout>(R.id.rl_pintu).visibility = View.GONE
            }

            1 -> {
                findViewById<TextView>(R.id.tv_next_step).visibility = View.GONE
                maxCount = 6
                minCount = 2
                findViewById<RelativeLayout>(R.id.rl_pintu).visibility = View.VISIBLE

                // With the type 1 limits this reads "请选择2-6张图片".
                findViewById<TextView>(R.id.choose_picture_tip).text = "请选择${minCount}-${maxCount}张图片"
                // Shows the starting count of 0 in the selected-quantity view.
                updateSelectedCount()

                // 初始化已选图片RecyclerView
                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
                findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = selectedAdapter
                selectedAdapter.setOnDeleteListener(object : SelectedPhotoAdapter.OnDeleteListener {
                    override fun delete(position: Int) {
                        // The lookup reads selectedPaths[position], so it has to happen before
                        // removeAt below removes that entry.
                        val removedPhoto =
                            allPhotos.firstOrNull { photo -> photo.path.equals(selectedPaths[position]) }
                        removedPhoto!!.selected = false
                        adapter.notifyDataSetChanged()
                        selectedPaths.removeAt(position)
                        // Passes the same list object the activity keeps mutating.
                        selectedAdapter.setData(selectedPaths)
                        selectedCount--
                        updateSelectedCount()
                    }

                })
            }
            2 -> {
                findViewById<TextView>(R.id.tv_next_step).visibility = View.VISIBLE
                maxCount = 1
                minCount = 1
                findViewById<RelativeLayout>(R.id.rl_pintu).visibility = View.GONE
            }
        }
        // Runs after the limits and listeners are set up, so the grid appears with the right mode
        // in place.
        loadPhotos(this)
        adapter.setOnItemClickListener { _, view, position ->
            if (view.id == R.id.cb_select) {
                when (contentType) {
                    2, 3 -> {
                        // selectExclusive leaves at most one item flagged, so the rebuild below
                        // yields a single path.
                        adapter.selectExclusive(position)
                        selectedCount = 1
                        selectedPaths = mutableListOf<String>()
                        allPhotos.forEachIndexed { index, photo ->
                            if (photo.selected && photo.path.isNullOrEmpty() == false) {
                                selectedPaths.add(photo.path!!)
                            }
                        }

                    }

                    else -> {
                        val item = adapter.data[position]
                        // Decodes the whole file only to test that it is readable; a null bitmap
                        // rejects the tap before any count changes.
                        if (BitmapFactory.decodeFile(item.path) == null) {
                            ToastHelper.show("该图片显示错误，请选择其他图片")
                            return@setOnItemClickListener
                        }
                        // With maxCount 6 and 6 already selected, tapping an unselected photo
                        // shows the toast, while tapping a selected one still deselects it. This
                        // indexes allPhotos with the adapter position, which relies on the adapter
                        // showing allPhotos in the same order.
                        if (selectedCount == maxCount && !allPhotos[position].selected) {
                            ToastHelper.show("最多支持选择${maxCount}张")
                            return@setOnItemClickListener
                        }
                        adapter.toggleItem(position)
                        // Reads the flag after toggleItem, so true means the tap selected the item
                        // and false means it deselected it.
                        if (allPhotos[position].selected) {
                            selectedCount++
                        } else {
                            selectedCount--
                        }
                        updateSelectedCount()
                        selectedPaths = mutableListOf<String>()
                        allPhotos.forEachIndexed { index, photo ->
                            if (photo.selected && photo.path.isNullOrEmpty() == false) {
                                selectedPaths.add(photo.path!!)
                            }
                        }
                        // Keeps the horizontal selected strip in step with the grid.
                        selectedAdapter.setData(selectedPaths)
                    }

                }
            }
        }
        // 下一步按钮点击事件
        ClickBinder.bind(findViewById<TextView>(R.id.tv_next_step), object : ClickBinder.ClickAction {
            override fun onClick() {
                // This button is visible only in types 2 and 3, so checking for at least one
                // selection is enough there.
                if (selectedCount > 0) {
                    navigateNext()
                } else {
                    Toast.makeText(this@PhotoPickerActivity, "请选择图片", Toast.LENGTH_SHORT).show()
                }
            }
        })

        // 拼图确定按钮
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_pintu), object : ClickBinder.ClickAction {
            override fun onClick() {
                when {
                    // Example: with minCount 2 and one photo selected, the toast shows and nothing
                    // opens.
                    selectedCount < minCount -> ToastHelper.show("请选择至少${minCount}张图片")
                    selectedCount > maxCount -> ToastHelper.show("图片不能超过${maxCount}张")
                    else -> navigateNext()
                }
            }
        })
    }

    private fun updateSelectedCount() {
        findViewById<TextView>(R.id.choose_picture_selected_quantity).text = "$selectedCount"
    }

    @SuppressLint("SuspiciousIndentation")
    private fun navigateNext() {
        when (contentType) {
            1 -> {
                // Each destination opens only through AppConfigStore.checkAgreement. This screen
                // finishes only once the next activity has been started.
                AppConfigStore.checkAgreement(this) {
                    val intent = Intent(this, PuzzleSaveActivity::class.java)
                    intent.putStringArrayListExtra("imageUriList", selectedPaths as ArrayList<String>)
                    startActivity(intent)
                    finish()
                }
            }

            2 -> {
                AppConfigStore.checkAgreement(this) {
                    val intent = Intent(this, CropActivity::class.java)
                    intent.putExtra("crop_type", 9)
                    // Only the first path is sent; types 2 and 3 allow a single selection.
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                }
            }

            3 -> {
                AppConfigStore.checkAgreement(this) {
                    val intent = Intent(this, WatermarkActivity::class.java)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                }
            }

            else -> returnResult()
        }
    }
}

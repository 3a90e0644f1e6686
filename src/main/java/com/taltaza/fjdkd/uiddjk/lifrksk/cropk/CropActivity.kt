/*
 * Shows a crop screen for an image whose path comes from the launching intent, then saves the
 * cropped result to the gallery and closes. initView reads the crop type and path, passes them to
 * the CropView, and binds the save button so that saving runs only after AdBannerLoader.showAd
 * calls back. saveCropImage takes either one bitmap or a list of pieces from the CropView,
 * depending on cropType. It writes each one through saveBitmap, recycles it and resets the view.
 * saveBitmap chooses the legacy or scoped gallery writer by API level.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk.cropk

import app.common.core.util.GallerySaver
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import app.ads.core.core.AdBannerLoader
import app.common.core.util.ClickBinder
import app.common.core.util.ToastHelper
import app.common.core.util.StatusBarHelper
class CropActivity : BaseActivity2() {

    var cropType = 1
    var imagePath = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_crop
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.titleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.immersive(this)
        // Defaults to 1 when the extra is missing. Any value other than 1 or 9 leaves the title
        // unchanged and makes saving do nothing.
        cropType = intent.getIntExtra("crop_type", 1)
        // A missing extra becomes the text "null" through toString, not an empty string.
        imagePath = intent.getStringExtra("imageUri").toString()
        when (cropType) {
            1 -> findViewById<TextView>(R.id.tv_title).text = "裁剪"
            9 -> findViewById<TextView>(R.id.tv_title).text = "裁剪"
        }
        val cropView = findViewById<CropView>(R.id.crop_view)
        // post defers the assignment to a later run on the UI thread instead of doing it during
        // initView.
        cropView.post {
            cropView.cropType = cropType
            cropView.imagePath = imagePath
        }
        val saveButton = findViewById<TextView>(R.id.iv_button_save)
        ClickBinder.bind(saveButton, object : ClickBinder.ClickAction {
            override fun onClick() {
                // The save only runs from inside the showAd callback, never directly from the
                // click.
                AdBannerLoader.showAd(this@CropActivity) {
                    saveCropImage()
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun onAfterCreate() {
    }

    fun saveBitmap(bitmap: Bitmap) {
        // Below Android Q (API 29), the legacy writer is used; from Q on, the scoped one is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val appName = resources.getString(R.string.app_name)
            GallerySaver.saveLegacy(this, appName, bitmap)
        } else {
            val appName = resources.getString(R.string.app_name)
            GallerySaver.saveScoped(this, appName, bitmap)
        }
    }

    fun saveCropImage() {
        if (cropType == 1) {
            val cropBitmap = findViewById<CropView>(R.id.crop_view).cropBitmap
            if (cropBitmap != null) {
                saveBitmap(cropBitmap)
                // The bitmap is recycled right after saving, so it must not be drawn or reused
                // afterwards.
                cropBitmap.recycle()
                findViewById<CropView>(R.id.crop_view).resetCrop()
                ToastHelper.show("保存成功")
                finish()
            } else {
                // On failure the activity stays open, so the user can adjust the crop and try
                // again.
                ToastHelper.show("裁剪失败了")
            }

        } else if (cropType == 9) {
            // Nine-grid crop: each piece is saved separately
            val crop9Bitmap = findViewById<CropView>(R.id.crop_view).crop9Bitmap
            // An empty list counts as a failed crop and shows the failure toast.
            if (crop9Bitmap.size > 0) {
                for (i in 0 until crop9Bitmap.size) {
                    saveBitmap(crop9Bitmap[i])
                    // Each piece is recycled as soon as it is written, before the next one is
                    // saved.
                    crop9Bitmap[i].recycle()
                }
                findViewById<CropView>(R.id.crop_view).resetCrop()
                ToastHelper.show("保存成功")
                finish()
            } else {
                ToastHelper.show("裁剪失败了")
            }
        }
    }
}

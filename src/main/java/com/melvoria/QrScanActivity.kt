/*
 * Receiver side of the transfer. While resumed, CameraPreview hands frames to onFrame, which shows
 * each frame, decodes a QR code with ZXing and parses it as TransferInfo JSON. It then checks that
 * both the sender's address and this device's LAN address are usable. join calls LanTransfer.join
 * with two paths: success opens TransferProgressActivity as the receiver, and failure offers a
 * retry dialog. The joining flag stops later frames from starting a second join while one is
 * pending or its error dialog is showing.
 */
package com.melvoria

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import app.common.core.util.ToastHelper
import app.common.core.util.StatusBarHelper
import app.feature.main.module.ui.dialog.NetworkErrorDialog
import app.feature.main.module.ui.model.TransferInfo
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.taltaza.fjdkd.uiddjk.tshdns.manager.LanTransfer
import org.jetbrains.anko.startActivity
import stub.camera.CameraPreview

/** Receiver: reads the sender's QR code from the camera, joins the sender and opens the progress screen. */
class QrScanActivity : BaseActivity2() {

    /**
     * Set when a join starts. It is cleared only when the error dialog is cancelled, so once a
     * join is under way frames no longer trigger decoding.
     */
    private var joining = false

    override fun getLayoutId(): Int = R.layout.activity_qr_scan

    override fun initTitleBar() {
        StatusBarHelper.titleBar(this, findViewById(R.id.rl_top))
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // Frames arrive only between onResume and onPause, so decoding stops whenever the screen
        // is hidden.
        CameraPreview.start { onFrame(it) }
    }

    override fun onPause() {
        super.onPause()
        CameraPreview.stop()
    }

    private fun onFrame(frame: Bitmap) {
        findViewById<ImageView>(R.id.iv_preview).setImageBitmap(frame)
        // The preview image keeps updating while a join is pending; only decoding is skipped.
        if (joining) return
        val text = decode(frame) ?: return
        val bean = try { Gson().fromJson(text, TransferInfo::class.java) } catch (e: RuntimeException) { null }
        if (bean == null || bean.ipadress.isNullOrEmpty() || bean.ipadress == "0.0.0.0") {
            ToastHelper.show("不是换机二维码")
            return
        }
        val ip = LanTransfer.getIp(this)
        if (ip.contains("0.0.0.0")) {
            ToastHelper.show("请连接可用wifi")
            return
        }
        join(bean, ip)
    }

    private fun join(bean: TransferInfo, ip: String) {
        joining = true
        LanTransfer.join(this, bean.ipadress.orEmpty(), ip, {
            // isSend false marks this side as the receiver, and the parsed bean travels on under
            // the erCodeBean key.
            startActivity<TransferProgressActivity>("isSend" to false, "erCodeBean" to bean)
            finish()
        }, {
            // closed with back: the scanner takes frames again
            if (!isFinishing) NetworkErrorDialog(this).apply { callback = { join(bean, ip) }; setOnCancelListener { joining = false } }.show()
        })
    }

    private fun decode(frame: Bitmap): String? {
        // RGBLuminanceSource takes packed ARGB ints, so the whole bitmap is copied with a stride
        // equal to its width. For example, a 640x480 frame fills 307200 ints.
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels)))
        return try {
            // TRY_HARDER spends more time per frame for better detection. A frame without a
            // readable code throws ReaderException, which becomes null so onFrame just waits for
            // the next frame.
            QRCodeReader().decode(image, mapOf(DecodeHintType.TRY_HARDER to true)).text
        } catch (e: ReaderException) {
            null
        }
    }
}

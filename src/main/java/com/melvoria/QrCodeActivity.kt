/*
 * Shows a QR code of the transfer info passed in the intent, then waits on a LAN connection from
 * the peer that scans it. initView resets LanTransfer and then connects. The callback stores the
 * peer's content in receiveIp and sends that same content back to the peer. When the connection
 * completes, the activity opens TransferProgressActivity as the sending side and closes itself.
 */
package com.melvoria

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import app.ads.core.core.AdBannerLoader
import app.feature.main.module.ui.model.TransferInfo
import app.feature.main.module.ui.dialog.QrCodeDialog
import com.taltaza.fjdkd.uiddjk.tshdns.manager.LanTransfer
import app.common.core.util.ClickBinder
import app.common.core.util.JsonUtil
import app.common.core.util.StatusBarHelper
import org.jetbrains.anko.startActivity
import qrcode.core.common.encoder.QrCodeGenerator

class QrCodeActivity : BaseActivity2() {

    /**
     * Holds the placeholder address until onContent stores the peer's reply; TransferProgressActivity
     * receives whatever value is here when onConnected fires.
     */
    var receiveIp:String="0.0.0.0"

    override fun getLayoutId(): Int {
        return R.layout.activity_ercode
    }
    /**
     * Starts as an empty TransferInfo and is replaced in initView by the intent extra. The private
     * setter lets only this activity swap it.
     */
    var erCodeBean: TransferInfo = TransferInfo()
        private set

    override fun initView(savedInstanceState: Bundle?) {
        AdBannerLoader.load(this, findViewById(R.id.fl_g_a))
        // Stops any running server and clears the interrupted flag before connect is called below,
        // so connect starts from a reset state.
        LanTransfer.stopServer()
        LanTransfer.setInterrupted(false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

         ClickBinder.bind(findViewById<AppCompatTextView>(R.id.tv_commit), object : ClickBinder.ClickAction{
             override fun onClick() {
                 // The download dialog is built only inside showAd's callback, so it appears only
                 // once AdBannerLoader invokes that callback.
                 AdBannerLoader.showAd(this@QrCodeActivity) {
                     QrCodeDialog(
                         this@QrCodeActivity,
                         "https://downloads.example/换机助手同传.apk"
                     ).show()
                 }
             }
         })
        // 获取对象
        erCodeBean = intent?.getSerializableExtra("erCodeBean") as TransferInfo
        // 转为字符串，用于生成二维码
        val json = JsonUtil.objectToString(erCodeBean)
        // The whole JSON text becomes the QR payload, so a larger TransferInfo gives a denser
        // 200-pixel code.
        showQrCode(json)
        LanTransfer.connect(
            this,
            object : LanTransfer.TransferCallback {
                override fun onConnected(){
                    println("MAKDDJKSQT-----------3")
                    // isSend=true marks this device as the sender; the bean and the current
                    // receiveIp travel as extras.
                    startActivity<TransferProgressActivity>(
                        "isSend" to true,
                        "erCodeBean" to erCodeBean,
                        "receiveIp" to receiveIp
                    )
                    // Finishing here means Back from the progress screen skips this QR screen.
                    finish()
                }
                override fun onContent(content: String) {
                   println("MAKDDJKSQT-----------1")
                    receiveIp = content
                    // 回调中执行UI/窗口操作需用runOnUiThread包裹
                    runOnUiThread {
                        // Handler() is created inside runOnUiThread, so it binds to the main
                        // looper; 1500 ms later it sends the same content back to the peer.
                        Handler().postDelayed({
                           LanTransfer.sendContent(this@QrCodeActivity, content)
                       },1500)

                    }
                }

                override fun onCancel() {
                }

            }
        )
    }
    /**
     * Encodes content at size 200 and puts the bitmap into im_ercode; it must run after the layout
     * is set.
     */
    fun showQrCode(content: String) {
        // 传入二维码内容和自定义尺寸（如200x200）
        val qrBitmap = QrCodeGenerator.encode(content, 200)
        findViewById<AppCompatImageView>(R.id.im_ercode).setImageBitmap(qrBitmap)
    }

    override fun initTitleBar() {
        StatusBarHelper.titleBar(this@QrCodeActivity,findViewById(R.id.rl_top))
        StatusBarHelper.immersive(this)
    }
}

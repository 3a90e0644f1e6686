/*
 * Shows a splash screen that first refreshes the stored agreement links, then either plays the
 * launch animation at once or, if consent was never recorded, shows an agreement dialog. Accepting
 * the dialog saves consent, starts SDK setup and then plays the animation. Starting the animation
 * also posts a delayed runnable that opens MainActivity and passes on the "index" extra from the
 * launching intent. The canNavigate flag lets that hand-off happen only once, and onDestroy clears
 * the pending callbacks so the jump cannot fire after the activity is gone.
 */
package com.privolix.replacement.hjzstch.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.MainActivity
import com.main.module.ui.base.BaseActivity2
import com.qposw.jkslw.ncjdj.App
import appcore.config.common.store.AppConfigStore
import app.core.network.http.ApiClient
import app.ui.core.base.view.dialog.AgreementDialog
import app.common.core.util.ChannelUtil
import app.common.core.util.KeyValueStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity2() {
    /**
     * Bound to the looper of the thread that builds the activity; it carries only the delayed
     * jump.
     */
    private val handler = Handler()
    /**
     * Stays 0 until startSplashAnimation copies the intent extra, which happens before the
     * runnable is posted.
     */
    private var intentIndex: Int = 0

    /**
     * Reads intentIndex when it runs, not when it is created, so it sees the value set in
     * startSplashAnimation.
     */
    private val jumpRunnable = Runnable { navigateToMain(intentIndex) }

    override val layoutId: Int get() = R.layout.activity_splash
    override fun onPrepare() {}

    /**
     * One-shot guard; after the first navigation, later calls to navigateToMain do nothing.
     */
    private var canNavigate = true

    override fun onDestroy() {
        super.onDestroy()
        // 清理Handler回调，避免内存泄漏
        handler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
    }

    // 禁用返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true marks the back key as handled, so the splash is not closed by it; other
        // keys go to super.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true // 拦截返回事件
        }
        return super.onKeyDown(keyCode, event)
    }

    fun loadAgreementLinks() {
        // 百度渠道写死协议链接
        if (ChannelUtil.getChannel(this) == "baidu") {
            KeyValueStore.putString("privacy_agreement", "https://h5.protocols.example/protocol-config/app/d610d967baf444c99c921510dbcc86d9.html")
            KeyValueStore.putString("user_agreement", "https://h5.protocols.example/protocol-config/app/b0f067d286124aeda78944b61b87e5d5.html")
            KeyValueStore.putString("sdk_list_agreement", "https://h5.protocols.example/protocol-config/app/422d7ea39afe448898c771c2d5652ef5.html")
            KeyValueStore.putString("detailed_list_agreement", "https://h5.protocols.example/protocol-config/app/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        // The request runs on an IO coroutine; initView does not wait for it, so keys may change
        // after the dialog or animation starts.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = ApiClient(2).apiService.getAgreementList()
                // Any other code or a null list writes nothing, so previously stored links stay in
                // place.
                if (response.code == 200 && response.data != null) {
                    response.data.forEach { item ->
                        when {
                            // Null items and types other than 1, 2, 7 and 8 fall through with no
                            // effect; duplicate types are written in list order, so the last one
                            // wins.
                            item?.protocolType == 1 -> KeyValueStore.putString("privacy_agreement", item.protocolUrl)
                            item?.protocolType == 2 -> KeyValueStore.putString("user_agreement", item.protocolUrl)
                            item?.protocolType == 7 -> KeyValueStore.putString("sdk_list_agreement", item.protocolUrl)
                            item?.protocolType == 8 -> KeyValueStore.putString("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                // 静默忽略
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadAgreementLinks()
        if (AppConfigStore.isAgreed()) {
            startSplashAnimation()
        } else {
            AgreementDialog.show(this, object : AgreementDialog.Listener {
                // Declining closes the splash without ever opening MainActivity.
                override fun onDisagree() { finish() }
                override fun onAgree() {
                    // Consent is saved before initSdks runs, and the animation and the timer start
                    // only after both.
                    AppConfigStore.setAgreed(true)
                    App.instance.initSdks()
                    startSplashAnimation()
                }
            })
        }
    }

    fun startSplashAnimation() {
        findViewById<LottieAnimationView>(R.id.iv_ani).apply {
            visibility = View.VISIBLE
            playAnimation()
        }
        intentIndex = intent.getIntExtra("index", 0)
        // The jump comes 3000 ms after the animation starts, whether or not the animation has
        // finished.
        handler.postDelayed(jumpRunnable, 3000)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    fun navigateToMain(index: Int) {
        if (canNavigate) {
            canNavigate = false
            Intent(this, MainActivity::class.java).apply {
                // If MainActivity is already in the task, the activities above it are cleared.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("index", index)
                startActivity(this)
                // Finishing the splash keeps it off the back stack.
                finish()
            }
        }
    }
}

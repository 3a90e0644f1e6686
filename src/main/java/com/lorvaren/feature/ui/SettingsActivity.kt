/*
 * Runs the app's settings screen. It binds a recommendation toggle, document and about rows, an
 * update check and account exit actions, and most of these first pass through
 * AdBannerLoader.showAd and act only in its callback. initView registers with EventBus and then
 * sets up the page, data and listeners; onDestroy unregisters and cancels a running version check.
 * The logout, cancel and revoke dialogs all end by posting one shared runnable that clears stored
 * session values after 3 seconds.
 */
package com.lorvaren.feature.ui

import app.ads.core.core.AdBannerLoader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.privolix.replacement.hjzstch.R
import com.basekit.library.ui.activity.BaseActivity2
import app.common.core.base.event.EventMessage
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.google.gson.Gson
import com.appdata.remote.bean.ConfigRequest
import com.appdata.remote.bean.VersionInfo

import appcore.ad.common.ext.LoginManager
import app.common.core.util.singleClick
import appcore.config.common.store.AppConfigStore
import app.core.network.http.ApiClient
import app.common.core.util.AppInfoUtil
import appcore.util.common.helper.AppManager
import app.common.core.util.ChannelUtil.getChannel
import app.common.core.util.ClickBinder
import app.common.core.util.KeyValueStore
import appcore.util.common.helper.PageInitializer
import app.common.core.util.ToastHelper
import app.common.core.util.VersionUtil
import app.common.core.util.StatusBarHelper
import com.webview.host.ui.activity.WebViewActivity
import appcore.widget.dialog.custom.SettingsConfirmDialog
import appcore.widget.dialog.custom.VersionDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity
import com.module.ui.activity.FeedbackActivity

class SettingsActivity : BaseActivity2() {

    /**
     * Each dialog is built on first use and then reused, so a later show only replaces the
     * listener on the same instance.
     */
    private var cancelDialog: SettingsConfirmDialog? = null
    private var versionDialog: VersionDialog? = null
    private var revokeDialog: SettingsConfirmDialog? = null
    private var logoutDialog: SettingsConfirmDialog? = null
    /**
     * Holds only the most recent update check; each tap overwrites it, so onDestroy cancels just
     * that one.
     */
    private var versionCheckJob: Job? = null


    /**
     * One runnable instance is shared by the revoke and cancel flows, so clearing this handler
     * also removes any copy still queued.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val exitRunnable = Runnable {
        clearSessionAndExit()
    }
    /**
     * Per-activity cache of views by id. The first lookup walks the view tree through findViewById
     * and later ones return the stored view; the cast to T is unchecked, so the caller's type must
     * match the layout.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun <T : View> findCachedView(id: Int): T {
        return viewCache.getOrPut(id) { findViewById(id) } as T
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pending delayed exit is kept, so leaving the screen within the 3 s window still logs out.
        EventBus.getDefault().unregister(this)
        // The scope in checkVersion is not tied to the activity, so this cancel is what stops a
        // running check from showing a dialog or toast after the screen is gone.
        if (versionCheckJob != null) {
            versionCheckJob!!.cancel()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Both flags are written as true each time this screen is created.
        KeyValueStore.put("isFirst", true)
        KeyValueStore.put("isFirst1", true)
        // Paired with unregister in onDestroy; the Subscribe method below lets EventBus accept the
        // registration.
        EventBus.getDefault().register(this)
        initPage()
        initData()
        initListener()

    }

    private fun initPage() {
        PageInitializer.initialize()

        StatusBarHelper.titleBar(this, findCachedView<RelativeLayout>(R.id.rl_pro_top))
        findCachedView<ImageView>(R.id.iv_pro_back).setOnClickListener { finish() }

    }

    private fun initData() {
        AdBannerLoader.load(this, findCachedView<FrameLayout>(R.id.fl_container))
        // The toggle starts from the stored setting, and the click handler below keeps the two in
        // step.
        findCachedView<ImageButton>(R.id.iv_check).isSelected = AppConfigStore.isRecommendChecked
    }

    private fun initListener() {
        // The selection state is flipped immediately, not inside the ad callback. The empty
        // showAd block only triggers the ad.
        findCachedView<ImageButton>(R.id.iv_check).singleClick {
            AdBannerLoader.showAd(this@SettingsActivity) {}
            findCachedView<ImageButton>(R.id.iv_check).isSelected = !findCachedView<ImageButton>(R.id.iv_check).isSelected
            // Reads the view after the flip, so the store gets the new state: stored false, tap,
            // selected becomes true, then setRecommendChecked(true).
            AppConfigStore.setRecommendChecked(findCachedView<ImageButton>(R.id.iv_check).isSelected)
        }
        // From here on, each row puts its action inside the showAd callback, so navigation or a
        // dialog happens only when the ad flow calls it.
        ClickBinder.bind(findCachedView<RelativeLayout>(R.id.rl_ys), object : ClickBinder.ClickAction {
            override fun onClick() {
                // The analytics event is sent on the click itself, whether or not the ad callback
                // ever runs.
                MobclickAgent.onEvent(this@SettingsActivity, "ysxy")
                AdBannerLoader.showAd(this@SettingsActivity) {
                    WebViewActivity.start(this@SettingsActivity, "privacy_agreement", "隐私协议")
                }
            }
        })

        findCachedView<TextView>(R.id.ll_beian).paint.isUnderlineText = true
        ClickBinder.bind(findCachedView<TextView>(R.id.ll_beian), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SettingsActivity) {
                    // Unlike the other WebViewActivity calls, which pass a key such as
                    // privacy_agreement, this one passes a full address and a trailing argument 1.
                    WebViewActivity.start(
                        this@SettingsActivity,
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案",
                        1
                    )
                }
            }
        })

        ClickBinder.bind(findCachedView<RelativeLayout>(R.id.rl_gywm), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SettingsActivity) {
                    startActivity<AboutActivity>()
                }
            }
        })

        ClickBinder.bind(findCachedView<RelativeLayout>(R.id.rl_jcgx), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SettingsActivity) {
                    checkVersion()
                }
            }
        })

        ClickBinder.bind(findCachedView<RelativeLayout>(R.id.rl_yjfk), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SettingsActivity) {
                    startActivity<FeedbackActivity>()
                }
            }
        })

        // This binding passes an extra 1L to ClickBinder.bind that the other bindings omit.
        ClickBinder.bind(findCachedView<RelativeLayout>(R.id.rl_user), object : ClickBinder.ClickAction {
            override fun onClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "yhxy")
                AdBannerLoader.showAd(this@SettingsActivity) {
                    WebViewActivity.start(this@SettingsActivity, "user_agreement", "用户协议")
                }
            }
        }, 1L)

        ClickBinder.bind(findCachedView<RelativeLayout>(R.id.rl_sdk), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SettingsActivity) {
                    WebViewActivity.start(this@SettingsActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })

        ClickBinder.bind(findCachedView<RelativeLayout>(R.id.rl_detailed), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SettingsActivity) {
                    WebViewActivity.start(this@SettingsActivity, "detailed_list_agreement", "收集个人信息明示清单")
                }
            }
        })

        val channel = getChannel(this)
        // contains is case-sensitive: a channel of "vivo_store" hides the delete row, while "VIVO"
        // leaves it visible. The click binding below is attached either way.
        if (channel.contains("vivo")) {
            findCachedView<RelativeLayout>(R.id.rl_delete).visibility = View.GONE
        } else {
            findCachedView<RelativeLayout>(R.id.rl_delete).visibility = View.VISIBLE
        }

        // Logout takes two steps: confirming this dialog opens the cancel dialog, and only that
        // second confirm schedules the exit.
        ClickBinder.bind(findCachedView<RelativeLayout>(R.id.rl_delete), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SettingsActivity) {
                    showLogoutDialog()
                }
            }
        })

        // Revoking needs a single confirm, which schedules the same delayed exit.
        ClickBinder.bind(findCachedView<RelativeLayout>(R.id.rl_delete_user), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SettingsActivity) {
                    showRevokeDialog()
                }
            }
        })
    }

    // Queries the remote version config and offers an update when a newer version exists.
    private fun checkVersion() {
        val bean = ConfigRequest()
        // Asks for the version_message_info config for this app source and the current channel, so
        // the answer can differ by channel.
        bean.appSource = "hjzstc"
        bean.channelName = getChannel(this)
        bean.configKey = "version_message_info"
        versionCheckJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiClient(2).apiService.getConfig(bean)
                // A non-200 code, missing data or an empty configValue each end in the up-to-date
                // toast, not the failure toast.
                if (response.code == 200 && response.data != null && !response.data.configValue.isNullOrEmpty()) {
                    val data = response.data
                    val versionInfo = Gson().fromJson(data.configValue, VersionInfo::class.java)
                    // A status other than 1 also ends in the up-to-date toast, even if the parsed
                    // version is newer.
                    if (data.status == 1) {
                        // If parsing yields null or versionId is null, the check ends with neither
                        // a dialog nor a toast.
                        if (versionInfo != null && versionInfo.versionId != null) {
                            // Compares the installed version name with the remote versionId, and
                            // builds the dialog only when needUpdate reports a newer one.
                            if (VersionUtil.needUpdate(AppInfoUtil.getVersionName(), versionInfo.versionId!!)) {
                                // The other VersionInfo fields are force-unwrapped. A null in any
                                // of them throws, and the catch below turns that into the failure
                                // toast.
                                versionDialog = VersionDialog(
                                    this@SettingsActivity,
                                    versionInfo.versionId!!,
                                    versionInfo.versionBody!!,
                                    versionInfo.downloadUrl!!,
                                    versionInfo.mustUpdate!!
                                )
                                versionDialog!!.show()
                            } else {
                                ToastHelper.show("您已是最新版本")
                            }
                        }
                    } else {
                        ToastHelper.show("您已是最新版本")
                    }
                } else {
                    ToastHelper.show("您已是最新版本")
                }
            } catch (e: Exception) {
                // Network errors, Gson parse errors and the null unwraps above all reach this one
                // handler.
                ToastHelper.show("检查更新失败")
            }
        }
    }

    /**
     * Delivered on the main thread; the empty body means posted EventMessage events change nothing
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Keeps this class a valid EventBus subscriber; nothing to handle.
    }

    private fun clearSessionAndExit() {
        // Clears this handler's queue first, so if both the revoke and cancel paths queued the
        // runnable, only the first run proceeds.
        mainHandler.removeCallbacksAndMessages(null)
        // The stored permission and city values are reset and login is set false before
        // AppManager.logout runs.
        KeyValueStore.putLong("permission", 0L)
        KeyValueStore.put("city_manager", "")
        LoginManager.setLogin(false)
        AppManager.get().logout()
    }

    private fun showLogoutDialog() {
        // Built once with argument 0. The cancel dialog passes 1 and the revoke dialog passes
        // none, so one class serves three prompts.
        logoutDialog = logoutDialog ?: SettingsConfirmDialog(this, 0)

        logoutDialog?.setListener(object : SettingsConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                showCancelDialog()
            }
        })

        logoutDialog?.show()
    }

    private fun showRevokeDialog() {
        revokeDialog = revokeDialog ?: SettingsConfirmDialog(this)

        revokeDialog?.setListener(object : SettingsConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                Toast.makeText(this@SettingsActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // The delay of 3000 ms matches the 3 s in the toast. Confirming again queues a
                // second run, which the first run's handler clear removes.
                mainHandler.postDelayed(exitRunnable, 3000L)
            }
        })

        revokeDialog?.show()
    }

    /**
     * Public, unlike the other dialog helpers; here it is reached only from the logout dialog's
     * confirm.
     */
    fun showCancelDialog() {
        cancelDialog = cancelDialog ?: SettingsConfirmDialog(this, 1)

        cancelDialog?.setListener(object : SettingsConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                Toast.makeText(this@SettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mainHandler.postDelayed(exitRunnable, 3000L)
            }
        })

        cancelDialog?.show()
    }

    /**
     * Left empty, so all setup happens in initView.
     */
    override fun loadData() {}


}

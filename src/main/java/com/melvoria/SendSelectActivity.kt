/*
 * Collects the user's picks of photos, videos, documents, music and contacts, plus any apps
 * delivered by event, before a LAN send. Each category row opens its own picker and passes the
 * current list along. Pickers report back through EventBus SelectionEvent messages, which replace
 * the matching list and update its on-screen count. The send button validates the selection and
 * the device IP, and builds a TransferInfo summary. It then hands every list to LanTransfer and
 * opens QrCodeActivity with that summary. The activity must be registered on EventBus from
 * initView until onDestroy for selections to arrive.
 */
package com.melvoria

import app.common.core.util.PermissionHelper
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import app.common.core.util.ClickBinder
import app.common.core.util.StatusBarHelper
import app.common.core.util.KeyValueStore
import app.common.core.util.ToastHelper
import app.ads.core.core.AdBannerLoader
import app.privacy.core.core.data.entity.AppInfo
import app.privacy.core.core.data.entity.ContactItem
import app.phone.clone.transfer.core.model.SelectionEvent
import app.feature.main.module.ui.model.TransferInfo
import app.main.core.common.data.files.DocumentItem
import app.main.core.common.data.files.MediaItem
import app.main.core.common.data.files.MusicItem
import com.taltaza.fjdkd.uiddjk.tshdns.manager.LanTransfer
import app.feature.main.module.ui.dialog.LoadingDialog

/**
 * <pre>
 *     desc   : 发送选择
 * </pre>
 */
class SendSelectActivity : BaseActivity2() {
    /**
     * Each selection list is replaced as a whole by onEvent rather than appended to, so every
     * picker launch receives the latest reference.
     */
    var photos: MutableList<MediaItem> = ArrayList()
    var videos: MutableList<MediaItem> = ArrayList()
    var documents: MutableList<DocumentItem> = ArrayList()
    /**
     * Apps have no picker row here; this list changes only through a type 4 event.
     */
    var apps: MutableList<AppInfo> = ArrayList()
    var musics: MutableList<MusicItem> = ArrayList()
    var contacts: MutableList<ContactItem> = ArrayList()



    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.activity_send_select
    }

    override fun initTitleBar() {
        StatusBarHelper.titleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.immersive(this)
    }



    override fun initView(savedInstanceState: Bundle?) {
        // Registration must happen before any picker is opened, or its SelectionEvent would be
        // posted with no subscriber and the selection lost.
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        AdBannerLoader.load(this, findViewById<FrameLayout>(R.id.fl_resource))

        // For each picker row, the navigation is passed as the callback of AdBannerLoader.showAd.
        // The current list goes along under "selectList" so the picker can show what is already
        // chosen.
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_photo), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SendSelectActivity) {
                    this@SendSelectActivity
                        .startActivity<MediaSelectActivity>(
                            Pair("file_type", 2),
                            Pair("selectList", photos)
                        )
                }
            }
        })
        // Same extra key "file_type" as the photo row, with 3 instead of 2, so both rows share one
        // MediaSelectActivity.
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_video), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader
                    .showAd(this@SendSelectActivity) { this@SendSelectActivity
                        .startActivity<MediaSelectActivity>(
                            Pair("file_type", 3),
                            Pair("selectList", videos)
                        )
                    }
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_document), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SendSelectActivity) {
                    this@SendSelectActivity
                        .startActivity<DocumentCleanActivity>(
                            Pair("selectList", documents)
                        )
                }
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_music), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SendSelectActivity) {
                    this@SendSelectActivity
                        .startActivity<SelectMusicActivity>(Pair("selectList", musics))
                }
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_contact), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(this@SendSelectActivity) {
                    // Contacts need a permission grant (request code 4) before BrandSelectActivity
                    // opens; the launch is the grant callback.
                    PermissionHelper.request(this@SendSelectActivity, PermissionHelper.storageAndContactsPermissions(), 4) {
                        this@SendSelectActivity
                            .startActivity<BrandSelectActivity>(Pair("selectList", contacts))
                    }
                }
            }
        })

        ClickBinder.bind(findViewById<AppCompatTextView>(R.id.tv_send), object : ClickBinder.ClickAction {
            override fun onClick() {
                // Apps are not part of this emptiness check, so a selection made only of apps
                // shows the toast and stops.
                if (photos.size <= 0 && videos.size <= 0 && documents.size <= 0 && musics.size <= 0 && contacts.size <= 0) {
                    ToastHelper
                        .show(
                            "\u8bf7\u9009\u62e9\u4f20\u8f93\u6570\u636e"
                        )
                    return
                }
                // LanTransfer.prepare runs before getIp, so the address is read only after
                // preparation.
                LanTransfer.prepare(this@SendSelectActivity)
                val ip: String = LanTransfer.getIp(this@SendSelectActivity)
                if (ip.contains(
                        "0.0.0.0"
                    )
                ) {
                    ToastHelper
                        .show(
                            "\u8bf7\u8fde\u63a5\u53ef\u7528wifi")
                    return
                }
                // Counts and total size are taken at click time, before the ad callback, so the QR
                // screen shows this snapshot.
                val erCodeBean: TransferInfo = TransferInfo(
                    ip, totalSize(),
                    photos.size, videos.size, documents.size,
                    apps.size, musics.size, contacts.size
                )
                AdBannerLoader.showAd(this@SendSelectActivity) {
                    val loadingDialog: LoadingDialog = LoadingDialog(this@SendSelectActivity)
                    loadingDialog.show()
                    // After a fixed 1500 ms on the main thread, the loading dialog closes. Only
                    // then are the lists handed to LanTransfer, the QR screen opened and this
                    // activity finished.
                    Handler(Looper.getMainLooper())
                        .postDelayed({
                            loadingDialog.dismiss()
                            LanTransfer.setPhotos(photos)
                            LanTransfer.setVideos(videos)
                            LanTransfer.setDocuments(documents)
                            LanTransfer.setApps(apps)
                            LanTransfer.setMusics(musics)
                            LanTransfer.setContacts(contacts)
                            this@SendSelectActivity
                                .startActivity<QrCodeActivity>(
                                    Pair(
                                        "erCodeBean", erCodeBean
                                    )
                                )
                            // Finishing here unregisters EventBus through onDestroy, so later
                            // selection events no longer reach this screen.
                            finish()
                        }, 1500)
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }




    /**
     * Photos, videos, documents and music add their items' own sizes. Apps count a flat 1024 *
     * 1024 each and contacts 1024 each. For example, two photos of 500 and 700, two apps and three
     * contacts give 1200 + 2097152 + 3072 = 2101424.
     */
    fun totalSize(): Long {
        return (photos.map{ it.size }.sum() + videos.map{ it.size }.sum() + documents.map{ it.size }.sum() +
                apps.size * 1024 * 1024 + musics.map{ it.size }.sum() + contacts.size * 1024)
    }

    /**
     * MAIN thread mode lets the handler touch views directly. Types 1 to 6 map to photos, videos,
     * documents, apps, music and contacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectionEvent) {
        when (event.type) {
            1 -> {
                // A null list in the event returns early, so the previous selection and counter
                // stay unchanged.
                val selectPhotos = event.photos ?: return
                findViewById<AppCompatTextView>(R.id.tv_photo_number).text = selectPhotos.size.toString()
                photos = selectPhotos
            }

            2 -> {
                val selectVideos = event.videos ?: return
                findViewById<AppCompatTextView>(R.id.tv_video_number).text = selectVideos.size.toString()
                videos = selectVideos
            }

            3 -> {
                val selectDocuments = event.documents ?: return
                findViewById<AppCompatTextView>(R.id.tv_document_number).text = selectDocuments.size.toString()
                documents = selectDocuments
            }

            // Apps have no counter view, so only the list is replaced.
            4 -> apps = event.apps ?: return

            5 -> {
                val selectMusics = event.musics ?: return
                findViewById<AppCompatTextView>(R.id.tv_music_number).text = selectMusics.size.toString()
                musics = selectMusics
            }

            6 -> {
                val selectContacts = event.contacts ?: return
                findViewById<AppCompatTextView>(R.id.tv_contacts_number).text = selectContacts.size.toString()
                contacts = selectContacts
            }
        }
    }

    /**
     * Each pause sets these three stored flags to true, whatever their previous value.
     */
    override fun onPause() {
        super.onPause()
        KeyValueStore.put("isFirst", true)
        KeyValueStore.put("isFirst1", true)
        KeyValueStore.put("isFirst2", true)
    }
}

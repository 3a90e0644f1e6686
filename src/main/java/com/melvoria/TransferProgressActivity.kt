/*
 * Shows the progress of a local network transfer, in either the sending or the receiving role
 * chosen by the "isSend" extra. initView reads the intent and, for a sender, the pending
 * selections held by LanTransfer. initData then builds one progress row per non-empty section,
 * starts the transfer (send the flattened selection, or listen and send START) and starts a
 * one-second countdown. Transfer callbacks move to the UI thread, write counts into rows through
 * the section index fields and advance the overall bar. The screen opens a send or receive result
 * screen on cancel, on countdown expiry or on finish, passing the rows as they stand.
 */
package com.melvoria

import app.ads.core.core.AdBannerLoader
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.util.ClickBinder
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.soltanix.adapter.TransferProgressAdapter
import app.privacy.core.core.data.entity.AppInfo
import app.privacy.core.core.data.entity.WireItem
import app.privacy.core.core.data.entity.ContactItem
import app.phone.clone.transfer.core.model.SpeedCalculator
import app.feature.main.module.ui.model.TransferInfo
import app.privacy.core.core.data.entity.ProgressItem
import com.taltaza.fjdkd.uiddjk.tshdns.manager.LanTransfer
import app.main.core.common.data.files.MusicItem
import app.main.core.common.data.files.DocumentItem
import app.main.core.common.data.files.MediaItem
import org.jetbrains.anko.startActivity
import java.util.Timer
import java.util.TimerTask

class TransferProgressActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.f_act_transfer_progress

    /**
     * Replaced in initView by the serializable "erCodeBean" extra; the non-null cast there throws
     * if the extra is missing, so the screen cannot start without it.
     */
    var transmitInfo: TransferInfo = TransferInfo()
        private set

    /**
     * Defaults to the sending role when the intent carries no "isSend" extra.
     */
    var isSend: Boolean = true
        private set
    /**
     * Used only in the sending role; the receiver addresses the peer through transmitInfo.ipadress
     * instead.
     */
    private var receiverIp: String = "0.0.0.0"


    /**
     * Filled from LanTransfer only when sending; on the receiving side these stay empty and row
     * totals come from transmitInfo.
     */
    private var pendingPhotos: List<MediaItem> = ArrayList()
    private var pendingVideos: List<MediaItem> = ArrayList()
    private var pendingDocuments: List<DocumentItem> = ArrayList()
    private var pendingApps: List<AppInfo> = ArrayList()
    private var pendingMusics: List<MusicItem> = ArrayList()
    private var pendingContacts: List<ContactItem> = ArrayList()

    /**
     * Seconds left on the on-screen estimate, seeded from the byte total and lowered once per
     * timer tick; onFinish also reads it to decide whether to delay the result screen.
     */
    var countdown: Int = 0
    private var totalBytes: Long = 0


    /**
     * Null until setupList runs; applyProgress dereferences it with !!, so setupList creates it
     * before any transfer is started.
     */
    private var adapter: TransferProgressAdapter? = null
    /**
     * One row per non-empty section, in section order; the same list is handed to the result
     * screens.
     */
    private val items = mutableListOf<ProgressItem>()


    // row of each section in the list, used by the progress callbacks
    var sectionOneIndex = 0
        private set
    var sectionFiveIndex = 0
        private set

    var sectionTwoIndex = 0
        private set
    var sectionThreeIndex = 0
        private set
    var sectionFourIndex = 0
        private set
    var sectionSixIndex = 0
        private set

    /**
     * Set only in the receiving role, when transmitInfo reports contacts; forwarded to
     * ReceiveResultActivity.
     */
    var haveContact: Boolean = false
        private set
    /**
     * Total items across all sections; completedCount rises by one per progress callback, and
     * together they give the overall percentage.
     */
    private var totalCount = 0
    private var completedCount = 0

    /**
     * Rebuilt by sendSelection and passed to LanTransfer.sendFiles.
     */
    val wireItems = mutableListOf<WireItem>()


    override fun initView(savedInstanceState: Bundle?) {
        AdBannerLoader.load(this, findViewById<FrameLayout>(R.id.fl_g_a))

        // Clears the flag that the sender's onInterrupt listener sets, so this screen starts with
        // it cleared.
        LanTransfer.setInterrupted(false)

        isSend = intent.getBooleanExtra("isSend", true)
        transmitInfo = intent.getSerializableExtra("erCodeBean") as TransferInfo
        if (isSend) {
            // getStringExtra returns a nullable value, and toString on null yields the text
            // "null", not an empty string.
            receiverIp = intent.getStringExtra("receiveIp").toString()
            pendingPhotos = LanTransfer.getPhotos()
            pendingVideos = LanTransfer.getVideos()
            pendingDocuments = LanTransfer.getDocuments()
            pendingApps = LanTransfer.getApps()
            pendingMusics = LanTransfer.getMusics()
            pendingContacts = LanTransfer.getContacts()
        }

        totalBytes = transmitInfo.sumSize


        // Example: 3 photos and 2 contacts give 5, so each progress callback adds 20% to the
        // overall bar.
        totalCount =
            transmitInfo.photoListSize + transmitInfo.videoList + transmitInfo.documentsList + transmitInfo.appList + transmitInfo.audioList + transmitInfo.contactList

        println("当前界面的资源信息："+totalBytes)

        // The commit button cancels in both roles; setupList sets its label per role.
        ClickBinder.bind(findViewById<AppCompatTextView>(R.id.tv_commit), object : ClickBinder.ClickAction {
            override fun onClick() {
                // Sends CANCEL to the peer before leaving, then opens the result screen for the
                // current role with the rows as they stand.
                LanTransfer.sendCommand(this@TransferProgressActivity,
                    if (isSend) receiverIp else transmitInfo.ipadress.orEmpty(), LanTransfer.CANCEL)
                if (isSend) {
                    startActivity<SendResultActivity>("transmitInfo" to items)
                } else {
                    startActivity<ReceiveResultActivity>(
                        "transmitInfo" to items,
                        "isHaveContact" to haveContact
                    )
                }

                finish()
            }
        })


        // Dismisses the tip banner only; the transfer keeps running.
        ClickBinder.bind(findViewById<AppCompatImageView>(R.id.im_close), object : ClickBinder.ClickAction {
            override fun onClick() {
                findViewById<RelativeLayout>(R.id.rl_tip_info).visibility = View.GONE
            }
        })
    }


    /**
     * Created in initData and cancelled in onDestroy.
     */
    private lateinit var timer: Timer


    override fun initData() {
        setupList()
        // SpeedCalculator turns the byte total into a starting number of seconds for the
        // countdown.
        countdown = SpeedCalculator.sizeToCount(totalBytes)
        timer = Timer()
        // TimerTask runs on the timer's own thread, so every view change goes through
        // runOnUiThread; the first tick comes after one second, then every second.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // Skips ticks once the activity is finishing, so another path that already
                    // opened a result screen is not followed by a second one.
                    if (isFinishing) return@runOnUiThread
                    // Decrements before the check. Example: starting at 2, the ticks show 1, then
                    // 0, and the third tick opens the result screen.
                    countdown--
                    if (countdown >= 0) {
                        findViewById<AppCompatTextView>(R.id.tv_speed).text =
                            SpeedCalculator.getSpeed()
                        val time = SpeedCalculator.splitDuration(countdown)
                        // Hour and minute groups hide when zero; the seconds group always stays
                        // visible.
                        if (time.hours > 0) {
                            findViewById<LinearLayout>(R.id.ll_hour).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.tv_hour).text =
                                time.hours.toString()
                        } else findViewById<LinearLayout>(R.id.ll_hour).visibility = View.GONE

                        if (time.minutes > 0) {
                            findViewById<LinearLayout>(R.id.ll_minutes).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.tv_minutes).text =
                                time.minutes.toString()
                        } else findViewById<LinearLayout>(R.id.ll_minutes).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_second).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_second).text =
                            time.seconds.toString()

                    } else {
                        // Countdown expiry ends the screen the same way as cancel, minus the
                        // CANCEL command to the peer.
                        if (isSend) {
                            startActivity<SendResultActivity>("transmitInfo" to items)
                        } else {
                            startActivity<ReceiveResultActivity>(
                                "transmitInfo" to items,
                                "isHaveContact" to haveContact
                            )
                        }
                        finish()
                    }
                }
            }
        }, 1000, 1000)
    }

    fun setupList() {
        // Row positions follow the order sections are added: index counts rows added so far minus
        // one, so each present section takes the next row. Example: with sections 1, 3 and 5
        // present, sectionOneIndex is 0, sectionThreeIndex is 1 and sectionFiveIndex is 2.
        var index = -1
        // The sender sizes rows from its pending lists, the receiver from the counts in
        // transmitInfo; the section codes 1 to 6 are the same in both.
        if (isSend) {

            if (pendingPhotos.size > 0) {
                // The first section present always sits at row 0, so its index is fixed and index
                // is bumped afterwards.
                items.add(ProgressItem(1, 0, pendingPhotos.size).also { sectionOneIndex = 0 })
                index++
            }

            if (pendingVideos.size > 0) {
                items.add(ProgressItem(2, 0, pendingVideos.size).also { sectionTwoIndex = ++index })
            }

            if (pendingDocuments.size > 0) {
                items.add(ProgressItem(3, 0, pendingDocuments.size).also { sectionThreeIndex = ++index })
            }


            if (pendingApps.size > 0) {
                items.add(ProgressItem(4, 0, pendingApps.size).also { sectionFourIndex = ++index })
            }


            if (pendingMusics.size > 0) {
                items.add(ProgressItem(5, 0, pendingMusics.size).also { sectionFiveIndex = ++index })
            }

            if (pendingContacts.size > 0) {
                // Contacts are the last section, so index is read plus one and not updated.
                items.add(ProgressItem(6, 0, pendingContacts.size).also { sectionSixIndex = index + 1 })
            }

        } else {
            if (transmitInfo.photoListSize > 0) {
                items.add(ProgressItem(1, 0, transmitInfo.photoListSize).also { sectionOneIndex = 0 })
                index++
            }
            if (transmitInfo.videoList > 0) {

                items.add(ProgressItem(2, 0, transmitInfo.videoList).also { sectionTwoIndex = ++index })
            }

            if (transmitInfo.documentsList > 0) {

                items.add(ProgressItem(3, 0, transmitInfo.documentsList).also { sectionThreeIndex = ++index })
            }
            if (transmitInfo.appList > 0) {
                items.add(ProgressItem(4, 0, transmitInfo.appList).also { sectionFourIndex = ++index })
            }

            if (transmitInfo.audioList > 0) {
                items.add(ProgressItem(5, 0, transmitInfo.audioList).also { sectionFiveIndex = ++index })
            }

            if (transmitInfo.contactList > 0) {
                // The only place haveContact becomes true.
                haveContact = true
                items.add(ProgressItem(6, 0, transmitInfo.contactList).also { sectionSixIndex = index + 1 })
            }


        }
        // Adapter and layout manager are attached before the rows are set and before any transfer
        // starts, so callbacks find a live adapter.
        adapter = TransferProgressAdapter(this, isSend)
        findViewById<RecyclerView>(R.id.rc_list).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list).adapter = adapter
        println("发送之前 设置列表："+items.size)
        adapter!!.setNewData(items)
        // The sender starts pushing files at once; the receiver instead waits and asks the sender
        // to start.
        if (isSend) {
            findViewById<AppCompatTextView>(R.id.tv_commit).text = "取消发送"
            sendSelection()

            // On interrupt, the sender only raises the LanTransfer flag; this screen does not
            // navigate away here.
            LanTransfer.setListener(this, object : LanTransfer.Listener {
                override fun onInterrupt() {
                    println("收到收到中断信息-----------2")
                    LanTransfer.setInterrupted(true)
                }
            })
        } else {
            findViewById<AppCompatTextView>(R.id.tv_commit).text = "取消接收"
            // The receiver registers its listener before sending START to the sender, so
            // progress that arrives right after the command has somewhere to go.
            listenForTransmit()
            LanTransfer.sendCommand(
                this, transmitInfo.ipadress.orEmpty(), LanTransfer.START
            )
        }

    }

    companion object {

        /**
         * Runs on the UI thread from the transfer callbacks. It writes the reported count into the
         * row's progress for that section, redraws the list, then counts one more completed step
         * toward the overall bar. A section with no branch here still advances the overall count.
         */
        private fun applyProgress(section: Int, activity: TransferProgressActivity, count: Int) {
            // Section codes match the ProgressItem and WireItem codes set in setupList and
            // sendSelection; each index field points at that section's row.
            when (section) {
                1 -> {
                    activity.items[activity.sectionOneIndex].progress = count
                }
                2 -> {
                    activity.items[activity.sectionTwoIndex].progress = count
                }

                3 -> {
                    activity.items[activity.sectionThreeIndex].progress = count
                }

                4 -> {
                    activity.items[activity.sectionFourIndex].progress = count
                }


                5 -> {
                    activity.items[activity.sectionFiveIndex].progress = count
                }

                6 -> {
                    activity.items[activity.sectionSixIndex].progress = count
                }

            }

            // Refreshes every row, since only the changed row's data was written.
            activity.adapter!!.notifyDataSetChanged()
            activity.updateProgress()
        }

        /**
         * Shared by both finish callbacks; the isFinishing check keeps a delayed call from opening
         * a second result screen after the timer or cancel already did.
         */
        private fun openResult(activity: TransferProgressActivity) {
            if (activity.isFinishing) return
            if (activity.isSend) {
                activity.startActivity<SendResultActivity>("transmitInfo" to activity.items)
            } else {
                activity.startActivity<ReceiveResultActivity>(
                    "transmitInfo" to activity.items,
                    "isHaveContact" to activity.haveContact
                )
            }
            activity.finish()
        }



    }

    fun updateProgress() {
        // Counts callbacks, not items, so the bar reaches 100% only when callbacks equal
        // totalCount.
        completedCount++
        findViewById<ProgressBar>(R.id.progressBar).max = 100

        println("当前的infoCompleteNumber$completedCount-----infoSumNumber$totalCount----百分比${(completedCount / totalCount * 100.0).toInt()}")
        // Example: 2 completed of 5 total gives 0.4 × 100, so 40.
        val percentComplete = ((completedCount / totalCount.toDouble()) * 100).toInt()
        findViewById<ProgressBar>(R.id.progressBar).progress = percentComplete
        // keeps the indicator image aligned with the current progress
        findViewById<ProgressBar>(R.id.progressBar).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Shifts the indicator image so its left margin matches the filled width. Example: on
                // a 400 px bar at 37%, the margin is 148 px. Each listener runs once, on the next
                // layout, reads the bar's current progress and sets the margin only when it changes.
                findViewById<ProgressBar>(R.id.progressBar).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Filled width in pixels: the bar width scaled by its 0 to 100 progress.
                val progress = (findViewById<ProgressBar>(R.id.progressBar).width * findViewById<ProgressBar>(R.id.progressBar).progress) / 100
                val progressParams = findViewById<ImageView>(R.id.imageView).layoutParams as ViewGroup.MarginLayoutParams
                if (progressParams.leftMargin != progress) {
                progressParams.leftMargin = progress
                findViewById<ImageView>(R.id.imageView).layoutParams = progressParams
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()

        // Stops the ticks so no further countdown work runs after the activity is destroyed.
        timer.cancel()

    }

    fun listenForTransmit() {
        LanTransfer.receiveFiles(this, object : LanTransfer.ProgressListener() {
            override fun onProgress(section: Int, count: Int) {
                runOnUiThread {
                    applyProgress(section, this@TransferProgressActivity, count)
                }
            }

            override fun onFinish() {
                runOnUiThread {
                    // Near the end of the estimate (3 seconds or less), the result screen opens
                    // after a one-second delay; otherwise it opens at once. The Handler is created
                    // on the UI thread here, so the delayed call runs there too.
                    if (countdown <= 3) {
                        Handler().postDelayed({
                            openResult(
                                this@TransferProgressActivity
                            )
                        }, 1000)
                    } else openResult(this@TransferProgressActivity)
                }
            }
        })
    }


    /**
     * Flattens the pending selections into one list, ordered by section, for sendFiles. Files go by
     * path (an app by its installed package file, named after its package); contacts carry their
     * name and phone.
     */
    fun sendSelection() {
        // Cleared first so a repeated call does not send items twice.
        wireItems.clear()

        pendingPhotos.forEach {
            wireItems.add(WireItem(1, it.path))
        }
        pendingVideos.forEach {
            wireItems.add(WireItem(2, it.path))
        }


        pendingDocuments.forEach {
            wireItems.add(WireItem(3, it.path))
        }

        pendingApps.forEach {
            // An app is sent from its installed package file; a null package name makes !! throw,
            // and getApplicationInfo throws if the package is not installed.
            wireItems.add(WireItem(4, packageManager.getApplicationInfo(it.package_name!!, 0).sourceDir, it.package_name + ".apk"))
        }

        pendingMusics.forEach {
            wireItems.add(WireItem(5, it.path))
        }

        pendingContacts.forEach {
            // Contacts carry no path, only name and phone.
            wireItems.add(WireItem(6,"",it.name,it.phone))
        }
        // Progress and finish for the sender arrive through the same handling as the receiver's in
        // listenForTransmit.
        LanTransfer.sendFiles(
            this,
            receiverIp ,
            wireItems,
            object : LanTransfer.ProgressListener() {

                override fun onProgress(section: Int, count: Int) {
                    runOnUiThread {
                        applyProgress(section, this@TransferProgressActivity, count)
                    }
                }

                override fun onFinish() {
                    runOnUiThread {
                        if (countdown <= 3) {
                            Handler().postDelayed({
                                openResult(
                                    this@TransferProgressActivity
                                )
                            }, 1000)
                        } else openResult(this@TransferProgressActivity)
                    }
                }
            })


    }

}

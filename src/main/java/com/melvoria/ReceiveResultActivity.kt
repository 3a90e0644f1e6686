/*
 * Shows the outcome of a LAN receive session: the banner ad loads, the receiver stops, and the
 * progress records passed in the intent are filtered, listed and summarised by a status text and
 * icon. Which records stay depends on the contact flag and on ad-free status. For users who are
 * not ad-free, tapping the type 6 row leads to a contact permission request, then an ad, then
 * LanTransfer's received contacts are written to the device and the status switches to success.
 * The commit button shows an ad and finishes the activity when the ad completes.
 */
package com.melvoria

import app.common.core.util.PermissionHelper
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.soltanix.adapter.ImportCountAdapter
import app.ads.core.core.AdBannerLoader
import com.taltaza.fjdkd.uiddjk.tshdns.manager.LanTransfer
import app.privacy.core.core.data.entity.ProgressItem
import app.common.core.util.ClickBinder

class ReceiveResultActivity : BaseActivity2() {
    var adapter: ImportCountAdapter? = null
    /**
     * Read from the "isHaveContact" extra; false when the intent or the extra is absent.
     */
    private var hasContact = false
    /**
     * Recomputed from scratch on every refreshState call.
     */
    private var allReceived = false;
    /**
     * Replaced by a filtered list in initView, so refreshState sees only the rows the adapter
     * shows.
     */
    var records: MutableList<ProgressItem> = mutableListOf();

    override fun initView(savedInstanceState: Bundle?) {
        AdBannerLoader.load(this, findViewById<FrameLayout>(R.id.fl_g_a))
        // Receiving stops as soon as the result screen opens.
        LanTransfer.stopReceiver(this)

        hasContact = intent?.getBooleanExtra("isHaveContact", false) ?: false
        records = intent?.getSerializableExtra("transmitInfo") as MutableList<ProgressItem>
        adapter = ImportCountAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rc_list).adapter = adapter

        if (hasContact) {
            // 有通讯录
            if (AdBannerLoader.isAdFree(this)) {
                // Ad-free users see only records that received something, so a type 6 record with
                // zero progress drops out.
                records = records.filter { it.progress > 0 }.toMutableList()
            } else {
                val contactRecords = records.filter { it.type == 6 }
                val contactRecord = contactRecords[0]
                // The type 6 record is kept with its progress forced to 0 and placed first. For
                // example, sumNumber 12 with progress 0 leaves a gap of 12, so refreshState picks
                // the partial branch.
                contactRecord.progress = 0
                records = records.filter { it.type != 6 && it.progress > 0 } as MutableList<ProgressItem>
                records.add(0, contactRecord)
            }
        } else {
            // 没通讯录
            records = records.filter { it.progress > 0 }.toMutableList()
        }

        adapter!!.setNewData(records)
        adapter!!.setOnItemClickListener { adapter, _, position ->
            val itemData = (adapter.data[position] as ProgressItem)
            // Only the type 6 row reacts, and only when the user is not ad-free; the import runs
            // inside the permission callback and then inside the ad callback.
            if (itemData.type == 6 && !AdBannerLoader.isAdFree(this)) {
                // Imports every received contact, then shows the success state after the last one
                PermissionHelper.request(this, PermissionHelper.contactsPermissions(), 6) {
                    AdBannerLoader.showAd(this, AdBannerLoader.adSlot(), 4) {
                        // Iterates LanTransfer's shared list directly, so an empty list imports
                        // nothing and leaves the status unchanged.
                        for ((index, contact) in LanTransfer.receivedContacts.iterator().withIndex()) {
                            LanTransfer.insertContact(contentResolver, contact.name, contact.phone)
                            // The success state is applied only on the last pass, after every record
                            // has been imported. The list is cleared only then, so the loop never reads a
                            // shortened list.
                            if (index == LanTransfer.receivedContacts.size - 1) {
                                this@ReceiveResultActivity.adapter!!.enableTotalDisplay()
                                findViewById<AppCompatTextView>(R.id.tv_state).text = "全部接收成功"
                                findViewById<AppCompatImageView>(R.id.im_state).setImageResource(
                                    R.drawable.icon_receive_success
                                )
                                LanTransfer.receivedContacts.clear()
                            }
                        }
                    }
                }
            }
        }

        ClickBinder.bind(findViewById<AppCompatTextView>(R.id.tv_commit), object :
            ClickBinder.ClickAction {
            override fun onClick() {
                // finish runs in the ad callback, so the screen closes only after the ad flow
                // ends.
                AdBannerLoader.showAd(this@ReceiveResultActivity) {
                    finish()
                }
            }
        })

        // Runs after filtering, so the status reflects the displayed list.
        refreshState()
    }

    fun refreshState() {
        allReceived = true;
        for (record in records) {
            // A record is complete only when progress equals sumNumber. For example, records
            // (10,10) and (5,3) give gaps of 0 and 2, so the loop stops at the second.
            if ((record.sumNumber - record.progress) != 0) {
                allReceived = false;
                break;
            }
        }

        // An empty list takes the failure branch before allReceived is checked, even though the
        // loop left it true.
        if (records.size == 0) {
            findViewById<AppCompatTextView>(R.id.tv_state).text = "接收失败"
            findViewById<AppCompatImageView>(R.id.im_state).setImageResource(R.drawable.icon_receive_error)
        } else if (allReceived){
            // 全部接收成功
            findViewById<AppCompatTextView>(R.id.tv_state).text = "全部接收成功"
            findViewById<AppCompatImageView>(R.id.im_state).setImageResource(R.drawable.icon_receive_success)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_state).text = "部分接收成功"
            findViewById<AppCompatImageView>(R.id.im_state).setImageResource(R.drawable.icon_receive_error)
        }
    }

    override fun onLoadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.receive_result
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

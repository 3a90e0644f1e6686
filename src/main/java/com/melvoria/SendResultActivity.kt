/*
 * Shows the outcome of a LAN send. It stops the transfer server and reads the ProgressItem list
 * passed in the intent extra "transmitInfo". Items with any progress are listed through
 * FileTypeAdapter, and a summary line is built from each item's failed count, sumNumber minus
 * progress. The commit button closes the screen from the ad callback.
 */
package com.melvoria

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.core.core.AdBannerLoader
import com.taltaza.fjdkd.uiddjk.tshdns.manager.LanTransfer
import app.privacy.core.core.data.entity.ProgressItem
import app.common.core.util.ClickBinder
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.soltanix.adapter.FileTypeAdapter

class SendResultActivity : BaseActivity2() {

    var resultAdapter: FileTypeAdapter? = null
    var allSuccess = false
    var sentItems = mutableListOf<ProgressItem>()

    override fun getLayoutId() = R.layout.activity_send_result

    override fun initView(savedInstanceState: Bundle?) {
        AdBannerLoader.load(this, findViewById(R.id.fl_g_a))
        LanTransfer.stopServer()
        // The extra must be present and hold a list; if it is absent, the cast of null to a
        // non-null MutableList throws.
        sentItems = intent?.getSerializableExtra("transmitInfo") as MutableList<ProgressItem>

        resultAdapter = FileTypeAdapter(this)
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list).layoutManager = manager
        findViewById<RecyclerView>(R.id.rc_list).adapter = resultAdapter
        // Only items with at least one successfully sent file are listed
        val filtered = sentItems.filter { it.progress > 0 }
        resultAdapter!!.setList(filtered.toMutableList())

        ClickBinder.bind(findViewById(R.id.tv_commit), object : ClickBinder.ClickAction {
            override fun onClick() {
                // The activity closes only inside the callback handed to showAd, not directly on
                // click.
                AdBannerLoader.showAd(this@SendResultActivity) {
                    this@SendResultActivity.finish()
                }
            }
        })

        val sb = StringBuffer()
        sb.append("其中有")
        // True only when every item's progress equals its sumNumber; an empty list also yields
        // true, so the failure text is hidden.
        allSuccess = sentItems.all { (it.sumNumber - it.progress) == 0 }
        // Summary of the files that failed to send, per file type
        sentItems.forEach { item ->
            val failed = item.sumNumber - item.progress
            // Example: sumNumber 5 and progress 3 give failed 2, so type 1 appends "2张图片、". Types
            // outside 1 to 6 append nothing.
            if (failed > 0) {
                when (item.type) {
                    1 -> sb.append("${failed}张图片、")
                    2 -> sb.append("${failed}个视频、")
                    3 -> sb.append("${failed}个文档、")
                    4 -> sb.append("${failed}个应用、")
                    5 -> sb.append("${failed}个音乐、")
                    6 -> sb.append("${failed}个联系人、")
                }
            }
        }
        if (allSuccess) {
            findViewById<AppCompatTextView>(R.id.tv_state).text = "全部发送成功"
            findViewById<AppCompatTextView>(R.id.tv_info).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_state).text = "部分发送成功"
            findViewById<AppCompatTextView>(R.id.tv_info).visibility = View.VISIBLE
            // Each appended entry ends with a separator, and the red suffix follows it.
            // Html.fromHtml renders the font tag as color.
            val html = sb.toString() + "<font color='#FF1F1F'>发送失败</font>"
            findViewById<AppCompatTextView>(R.id.tv_info).text = Html.fromHtml(html)
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}

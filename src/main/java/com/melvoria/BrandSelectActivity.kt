/*
 * Shows the list from ContactLoader in a letter-indexed list, lets the user toggle entries, and
 * posts the chosen ones back over EventBus. initView takes a saved selection from the intent,
 * marks matching loaded items, builds the adapter with a header, and links the side letter bar to
 * scrolling. After every change, updateSelectedCount refreshes the count label, the confirm button
 * and the select-all label. It also keeps the allSelected flag that the select-all button reads.
 */
package com.melvoria

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.soltanix.adapter.LetterIndexAdapter
import com.taltaza.fjdkd.uiddjk.tshdns.viddkkd.SideBar
import app.common.core.util.ClickBinder
import shared.data.core.core.ContactLoader
import app.ads.core.core.AdBannerLoader
import app.common.core.util.StatusBarHelper
import app.privacy.core.core.data.entity.ContactItem
import app.phone.clone.transfer.core.model.SelectionEvent
import org.greenrobot.eventbus.EventBus

class BrandSelectActivity : BaseActivity2() {
    private var adapter: LetterIndexAdapter? = null

    private var selectList: MutableList<ContactItem> = mutableListOf()

    var items: List<ContactItem> = mutableListOf()
        private set

    /**
     * The count is null when there is no adapter, and null is treated like zero. The select-all
     * label flips only when the count equals items.size. For example, 3 of 3 selected sets
     * allSelected to true, while 2 of 3 leaves it false.
     */
    private fun updateSelectedCount() {
        val count = adapter?.data?.filter { it.isSelect }?.size
        if (count != null && count > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "${count}个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.bg_selected)
            if (count == items.size) {
                findViewById<AppCompatTextView>(R.id.tv_select).text = "取消全选"
                allSelected = true
            } else {
                findViewById<AppCompatTextView>(R.id.tv_select).text = "全选"
                allSelected = false
            }
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "0个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.bg_normal)
            findViewById<AppCompatTextView>(R.id.tv_select).text = "全选"
            allSelected = false
        }
    }

    // Marks every item of mList whose id is found in selectList as selected.
    fun restoreSelection(mList: List<ContactItem>, selectList: List<ContactItem>): List<ContactItem> {
        // associateBy keeps one entry per id, so duplicate ids in the saved list collapse. Only
        // the presence of an id matters here.
        val selectedById = selectList.associateBy { it.id }
        mList.forEach { item ->
            val saved = selectedById[item.id]
            // Items whose id isn't saved keep whatever isSelect they were loaded with; nothing
            // is cleared here.
            if (saved != null) {
                item.isSelect = true
            }
        }
        return mList
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The intent must carry a "selectList" extra, or this cast throws before any view is set
        // up.
        selectList = intent?.getSerializableExtra("selectList") as MutableList<ContactItem>
        val topBar = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.titleBar(this, topBar)
        AdBannerLoader.load(this, findViewById<FrameLayout>(R.id.fl_g_a))
        val mList = ContactLoader.loadContacts(this)
        // Saved selections are applied before the adapter is built, so the first draw already
        // shows them as selected.
        items = restoreSelection(mList, selectList)
        adapter = LetterIndexAdapter(items)
        adapter?.setList(items)
        // The index is built after setList so section positions match the list just set.
        adapter?.buildIndex()
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_brand_select, null)
        adapter?.addHeaderView(headerView)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_brand).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_brand).adapter = adapter
        // Each tap flips one item, redraws the whole list, then recomputes the count and labels.
        adapter?.setOnItemClickListener { ad, _, pos ->
            val item = ad.getItem(pos) as ContactItem
            item.isSelect = !item.isSelect
            adapter!!.notifyDataSetChanged()
            updateSelectedCount()
        }
        // This first call makes the labels reflect the restored selection before any tap.
        updateSelectedCount()
        findViewById<SideBar>(R.id.sb_brand).setOverlay(findViewById(R.id.tv_selected_letter))
        findViewById<SideBar>(R.id.sb_brand).setOnLetterChangedListener(object : SideBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                val position = adapter?.getSectionIndex(letter)
                // A negative index means the letter has no section, so nothing scrolls.
                if (position != null && position >= 0) {
                    // Non-zero section indexes are shifted by one to skip the header row, so index
                    // 5 scrolls to position 6. Index 0 scrolls to the very top, header included.
                    if (position == 0) {
                        layoutManager.scrollToPositionWithOffset(position, 0)
                    } else {
                        layoutManager.scrollToPositionWithOffset(position + 1, 0)
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        ClickBinder.bind(findViewById<AppCompatTextView>(R.id.tv_select), object : ClickBinder.ClickAction {
            override fun onClick() {
                // Every item is set to the opposite of the current flag, and updateSelectedCount
                // then sets the flag again from the new count.
                items.forEach { it.isSelect = !allSelected }
                adapter?.notifyDataSetChanged()
                updateSelectedCount()
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.tv_clear), object : ClickBinder.ClickAction {
            override fun onClick() {
                // Only selected items from the adapter data are passed on, and this local list
                // shadows the field of the same name.
                val selectList = adapter?.data?.filter { it.isSelect } as MutableList<ContactItem>
                EventBus.getDefault().post(SelectionEvent(6, null, null, null, null, null, selectList))
                finish()
            }
        })
    }

    /**
     * This flag is written only by updateSelectedCount and is read by the select-all button.
     */
    private var allSelected = false

    override fun getLayoutId(): Int = R.layout.activity_brand_select
}

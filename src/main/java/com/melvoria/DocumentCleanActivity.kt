/*
 * Scans for documents on a background thread, lists them, lets the user toggle which ones are
 * selected, and posts the selection through EventBus when the clear button is tapped. The starting
 * selection comes from the "selectList" intent extra. loadDocuments runs the scan; when it
 * completes, showContent hides the scanning view and builds the adapter. The adapter, the
 * select-all toggle and the item click handler all share selectedList, and updateSelectionUi
 * recomputes the count, the button states and allSelected after each change.
 */
package com.melvoria

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.core.core.AdBannerLoader
import app.main.core.common.data.files.DocumentItem
import app.main.core.common.data.files.FileScanManager
import app.phone.clone.transfer.core.model.SelectionEvent
import app.common.core.util.ClickBinder
import app.common.core.util.StatusBarHelper
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.soltanix.adapter.FileSelectAdapter
import com.privolix.replacement.hjzstch.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * 文档清理页
 * 作用：展示和选择需要删除的文档
 */
class DocumentCleanActivity : BaseActivity2() {
    /**
     * Each scan replaces this list on an io thread. It is read on the main thread only after the
     * scan completes.
     */
    private var documents: MutableList<DocumentItem> = mutableListOf()
    private var selectedList: MutableList<DocumentItem> = mutableListOf()
    private var adapter: FileSelectAdapter? = null
    /**
     * Kept in step with the selection by updateSelectionUi, so the select-all button knows which
     * way to toggle.
     */
    private var allSelected = false
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_ads_remove

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.titleBar(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.darkIcons(this, true)
        AdBannerLoader.load(this, findViewById<FrameLayout>(R.id.fl_g_a))

        findViewById<TextView>(R.id.tv_title).text = "文档"
        // The list passed in by the caller becomes the working selection. Item clicks later change
        // this same list object.
        selectedList = intent?.getSerializableExtra("selectList") as MutableList<DocumentItem>

        ClickBinder.bind(findViewById<ImageView>(R.id.iv_back), object : ClickBinder.ClickAction {
            override fun onClick() {
                onBackPressed()
            }
        })
        ClickBinder.bind(findViewById<AppCompatTextView>(R.id.tv_select), object : ClickBinder.ClickAction {
            override fun onClick() {
                // Toggles between an empty selection and every document. With 3 documents and 1
                // selected, a tap selects all 3 and the label becomes 取消全选. A second tap clears
                // the selection.
                if (allSelected) {
                    selectedList = mutableListOf()
                    allSelected = false
                } else {
                    // Copy so that deselecting an item later does not remove it from the document list
                    selectedList = documents.toMutableList()
                    allSelected = true
                }
                adapter?.setSelectedList(selectedList)
                updateSelectionUi()
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.tv_clear), object : ClickBinder.ClickAction {
            override fun onClick() {
                // Posts the current selection list object itself, not a copy, then closes the
                // screen.
                EventBus.getDefault().post(SelectionEvent(3, documents = selectedList))
                finish()
            }
        })
        loadDocuments()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 999 triggers a rescan, which replaces documents and rebuilds
        // the list.
        if (requestCode == 999) {
            loadDocuments()
        }
    }

    override fun onBackPressed() {
        disposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun initData() {
    }

    /** Scans the documents in the background, then shows the list on the main thread. */
    private fun loadDocuments() {
        // A scan still running is disposed before the new one replaces it.
        disposable?.dispose()
        // The Flowable emits no items, and only its completion matters. Subscribing on io keeps
        // the file scan off the main thread.
        disposable = Flowable.create<Any>({ emitter ->
            documents = FileScanManager.getInstance(this).getFilesByType(0)
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Runs on the main thread because of observeOn, so touching views here is allowed.
                showContent()
            }
            .subscribe()
    }

    private fun showContent() {
        findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // A fresh adapter is made on every load, so a rescan rebuilds the list. The existing
        // selectedList is kept and reapplied below.
        adapter = FileSelectAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@DocumentCleanActivity)
            adapter = this@DocumentCleanActivity.adapter
        }
        adapter!!.setEmptyView(R.layout.item_app_manage_empty)
        adapter!!.setNewData(documents)
        adapter?.setSelectedList(selectedList)
        adapter!!.setOnItemClickListener { adapter, _, position ->
            val file = adapter.data[position] as DocumentItem
            // Membership is checked with DocumentItem equality. A tap adds an unselected item or
            // removes a selected one.
            if (selectedList.contains(file)) selectedList.remove(file) else selectedList.add(file)
            this@DocumentCleanActivity.adapter?.setSelectedList(selectedList)
            updateSelectionUi()
        }
        updateSelectionUi()
    }

    private fun updateSelectionUi() {
        // All selection UI is derived from selectedList.size. With 5 documents: 0 selected shows
        // "0个" and disables clear; 4 selected shows "4个" with the 全选 label; 5 selected shows "5个"
        // with the 取消全选 label and sets allSelected.
        when {
            selectedList.size <= 0 -> {
                findViewById<TextView>(R.id.tv_select_count).text = "0个"
                findViewById<TextView>(R.id.tv_clear).isEnabled = false
                findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.bg_normal)
                findViewById<AppCompatTextView>(R.id.tv_select).text = "全选"
                allSelected = false
            }
            else -> {
                findViewById<TextView>(R.id.tv_select_count).text = "${selectedList.size}个"
                findViewById<TextView>(R.id.tv_clear).isEnabled = true
                findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.bg_selected)
                // Compares counts, not contents, to decide that everything is selected.
                if (selectedList.size == documents.size) {
                    findViewById<AppCompatTextView>(R.id.tv_select).text = "取消全选"
                    allSelected = true
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_select).text = "全选"
                    allSelected = false
                }
            }
        }
    }
}

/*
 * Lets the user pick music items from a device scan, pre-marking those passed in through the
 * "selectList" intent extra, and posts the chosen ones over EventBus. initData wires the buttons
 * and starts a background load. When that load completes on the main thread, the scanning view is
 * hidden and the list is built on the scanned items. The musics list is shared by the loader, the
 * adapter and the select-all logic. updateSelectionUi recomputes the count, the confirm button
 * state and allSelected after every change.
 */
package com.melvoria

import app.ads.core.core.AdBannerLoader
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.soltanix.adapter.MusicAdapter
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import app.phone.clone.transfer.core.model.SelectionEvent
import app.main.core.common.data.files.MediaScanManager
import app.main.core.common.data.files.MusicItem
import app.common.core.util.ClickBinder
import app.common.core.util.StatusBarHelper

import org.greenrobot.eventbus.EventBus

class SelectMusicActivity : BaseActivity2() {

    private var adapter: MusicAdapter? = null
    /**
     * Replaced wholesale by loadMusics. The adapter is given this same list, so flags set on its
     * items show up in the adapter data.
     */
    private var musics: MutableList<MusicItem> = ArrayList()
    /**
     * Items chosen earlier, read from the intent; only their paths are used for matching.
     */
    var selectList: MutableList<MusicItem> = ArrayList()
    private var loadTask: Disposable? = null
    /**
     * Set only in updateSelectionUi, never toggled directly: true only when every loaded item is
     * selected.
     */
    private var allSelected = false

    override fun getLayoutId(): Int {
        return R.layout.activity_select_music
    }

    override fun initViews() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        val rlWaste = findViewById<RelativeLayout>(R.id.rl_waste)
        StatusBarHelper.titleBar(this, rlWaste)
        StatusBarHelper.darkIcons(this, true)
        val flGA = findViewById<FrameLayout>(R.id.fl_g_a)
        AdBannerLoader.load(this, flGA)
        selectList = intent?.getSerializableExtra("selectList") as MutableList<MusicItem>
        val imBack = findViewById<ImageView>(R.id.im_back)
        ClickBinder.bind(imBack, object : ClickBinder.ClickAction {
            override fun onClick() {
                onBackPressed()
            }
        })
        val tvSelect = findViewById<AppCompatTextView>(R.id.tv_select)
        ClickBinder.bind(tvSelect, object : ClickBinder.ClickAction {
            override fun onClick() {
                // Flips against the current state: with 3 of 3 selected, allSelected is true and
                // every item is cleared; with 2 of 3 selected, all 3 become selected.
                for (m in musics) m.isSelect = !allSelected
                adapter?.notifyDataSetChanged()
                updateSelectionUi()
            }
        })
        val tvClear = findViewById<TextView>(R.id.tv_clear)
        ClickBinder.bind(tvClear, object : ClickBinder.ClickAction {
            override fun onClick() {
                // Collects the selected items from the adapter and sends them in one event before
                // closing.
                val selected =
                    adapter?.data?.filter { it.isSelect } as MutableList<MusicItem>
                EventBus.getDefault()
                    .post(SelectionEvent(5, null, null, null, null, selected, null))
                finish()
            }
        })
        // Runs last so the button handlers above are bound before results can arrive.
        startLoading()
    }

    private fun showContent() {
        findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        // The adapter is created only here, after loading, so until then adapter is null and
        // updateSelectionUi shows the empty state.
        initRecycler()
    }

    private fun initRecycler() {
        adapter = MusicAdapter(this)
        let {
            var gridLayoutManager = GridLayoutManager(this, 1)
            gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                gridLayoutManager
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setEmptyView(R.layout.empty_view)
        adapter!!.setNewData(musics)
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as MusicItem
            item.isSelect = !item.isSelect
            adapter.notifyItemChanged(position)
            updateSelectionUi()
        }
        // Reflects the selections merged from the incoming list before any tap.
        updateSelectionUi()
    }

    /**
     * Runs on an io thread; completing the emitter is what triggers showContent on the main
     * thread.
     */
    private fun loadMusics(emitter: FlowableEmitter<Any>) {
        musics = MediaScanManager.getInstance(this).musicItems
        mergeSelected(musics, selectList)
        emitter.onComplete()
    }

    /**
     * Marks each item in mList whose path matches an entry of selectList, by path rather than
     * object identity. It never clears a flag, and duplicate paths in selectList collapse to one
     * map key. Returns mList itself.
     */
    fun mergeSelected(
        mList: MutableList<MusicItem>,
        selectList: MutableList<MusicItem>
    ): MutableList<MusicItem> {
        val selectedByPath = HashMap<String, MusicItem>()
        for (m in selectList) selectedByPath[m.path] = m
        for (m in mList) {
            if (selectedByPath[m.path] != null) m.isSelect = true
        }
        return mList
    }

    private fun updateSelectionUi() {
        // Null while the adapter is not yet built, which falls into the zero-selection branch.
        val selectedCount = adapter?.data?.count { it.isSelect }
        if (selectedCount != null && selectedCount > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "${selectedCount}个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.bg_gradient)
            // Compared against musics, which is the same list the adapter holds as its data.
            if (selectedCount == musics.size) {
                findViewById<AppCompatTextView>(R.id.tv_select).text = "取消全选"
                allSelected = true
            } else {
                findViewById<AppCompatTextView>(R.id.tv_select).text = "全选"
                allSelected = false
            }
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "0个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.bg_gradgray)
            findViewById<AppCompatTextView>(R.id.tv_select).text = "全选"
            allSelected = false
        }
    }

    override fun onBackPressed() {
        // Disposing first stops a finished scan from calling showContent on a closing screen.
        loadTask?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        loadTask?.dispose()
        super.onDestroy()
    }

    private fun startLoading() {
        // Emits no items, only completion. With subscribe() given no handlers, only the
        // doOnComplete hook acts.
        loadTask = Flowable.create<Any>(
            { emitter ->
                loadMusics(emitter)
            },
            BackpressureStrategy.ERROR
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { showContent() }
            .subscribe()
    }
}

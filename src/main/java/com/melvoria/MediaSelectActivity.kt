/*
 * Lets the user pick image and/or video files, then reports the picks to other screens through
 * EventBus. initView reads the file type and the earlier selection from the intent, binds the
 * buttons and calls loadData. loadData fills mList on an IO thread, then builds the grid on the
 * main thread. Each tap changes an item's isSelect flag, and updateSelectState then recounts the
 * flags to refresh the counter and buttons. The confirm button posts the selected items and closes
 * the screen.
 */
package com.melvoria

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.soltanix.adapter.ThumbnailAdapter
import org.greenrobot.eventbus.EventBus

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import app.ads.core.core.AdBannerLoader
import app.common.core.util.ClickBinder
import app.common.core.util.StatusBarHelper
import app.phone.clone.transfer.core.model.SelectionEvent
import app.main.core.common.data.files.MediaScanManager
import app.main.core.common.data.files.MediaItem
class MediaSelectActivity:BaseActivity2() {


    /**
     * Holds 1 (videos and images), 2 (images) or 3 (videos). Any other value gives an empty list.
     */
    private var fileType: Int? = null
    private var selectList: MutableList<MediaItem> = ArrayList()
    /**
     * Filled off the main thread by loadData and given to the adapter as the same list instance,
     * so the adapter shows these MediaItem objects and their isSelect flags.
     */
    private var mList: MutableList<MediaItem> = ArrayList()
    private var mediaAdapter: ThumbnailAdapter? = null
    private var disposable: Disposable? = null

    /**
     * Marks every item of [mList] whose path also occurs in [selectList] as selected.
     */
    private fun markSelected(
        mList: MutableList<MediaItem>,
        selectList: List<MediaItem>
    ): MutableList<MediaItem> {
        // Keys are paths, so a match is decided by path alone. If a selected entry has a null
        // path, every item with a null path is marked too.
        val map = hashMapOf<String?, MediaItem?>()
        for (selected in selectList) {
            map[selected.path] = selected
        }
        for (item in mList) {
            if (map[item.path] != null) {
                // Changes the item in place and never clears a flag, so items already marked stay
                // selected.
                item.isSelect = true
            }
        }
        return mList
    }

    override fun getLayoutId() = R.layout.activity_media_select

    override fun onBackPressed() {
        // Disposing first stops a scan that is still running, so its completion handler never
        // builds views for a closing screen.
        disposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Also covers the case where the activity ends without the back button.
        disposable?.dispose()
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.titleBar(this,findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.darkIcons(this,true)
        AdBannerLoader.load(this,findViewById<FrameLayout>(R.id.fl_g_a))
        // Falls back to 1 when the extra is missing. fileType is null only when there is no
        // intent.
        fileType = intent?.getIntExtra("file_type", 1)
        selectList= intent?.getSerializableExtra("selectList") as MutableList<MediaItem>

        when (fileType) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "视频、图片"
            }

            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "图片"
            }

            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "视频"
            }
        }

        ClickBinder.bind(findViewById<ImageView>(R.id.im_back), object :
            ClickBinder.ClickAction {
            override fun onClick() {
                onBackPressed()
            }
        })
        ClickBinder.bind(findViewById<AppCompatTextView>(R.id.tv_select), object :
            ClickBinder.ClickAction {
            override fun onClick() {
                // allSelected is kept current by updateSelectState, so this works as a toggle.
                // With 4 of 4 selected it clears all, and otherwise it selects all.
                for (item in mList) {
                    item.isSelect = !allSelected
                }
                mediaAdapter?.notifyDataSetChanged()
                updateSelectState()
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.tv_clear), object :
            ClickBinder.ClickAction {
            override fun onClick() {
                // Reads the flags from the adapter's data, which is mList, so this includes
                // preselected items.
                val list = mediaAdapter?.data?.filter { it.isSelect } as MutableList<MediaItem>
                when (fileType) {
                    1 -> {
                        // In mixed mode the picks are split by modeType. Items of type 1 go in the
                        // first event, and items of type 2 go in a second event as videos.
                        EventBus.getDefault().post(SelectionEvent(1, list.filter { it.modeType == 1 }.toMutableList()))
                        EventBus.getDefault().post(SelectionEvent(2, videos = list.filter { it.modeType == 2 }.toMutableList()))
                    }

                    2 -> {
                        EventBus.getDefault().post(SelectionEvent(1, list))
                    }

                    3 -> {
                        EventBus.getDefault().post(SelectionEvent(2, videos = list))
                    }
                }
                // Closes right after posting, so receivers handle the events after this screen is
                // gone.
                finish()
            }
        })
        loadData()
    }

    var allSelected = false
    private fun updateSelectState() {
        // Null when the adapter is not built yet. That case takes the empty branch below.
        var selectSize = mediaAdapter?.data?.filter { it.isSelect }?.size
        if (selectSize != null && selectSize > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "${selectSize}个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.bg_selected)
            // For example, 5 of 5 selected switches the button to "deselect all". With 3 of 5 it
            // stays "select all". An empty list always takes the else branch, so allSelected stays
            // false.
            if (selectSize == mList.size) {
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


    override fun initData() {

    }

    private fun initRecyclerView() {

        mediaAdapter = ThumbnailAdapter(this)
        // Shows three columns that scroll vertically.
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.recycler_view).adapter = mediaAdapter
        mediaAdapter?.setEmptyView(R.layout.empty_media)
        // Must run after loadData has filled mList, because the adapter gets that list as it
        // stands.
        mediaAdapter?.setNewData(mList)
        mediaAdapter?.setOnItemClickListener({ baseQuickAdapter, _, position ->
            val item = baseQuickAdapter.data[position] as MediaItem
            // Toggles only the tapped item and redraws just its cell, then recounts the whole
            // list.
            item.isSelect = !item.isSelect
            baseQuickAdapter.notifyItemChanged(position)
            updateSelectState()
        })
        // Shows the count for items that markSelected had already marked as selected.
        updateSelectState()
    }


    // Collects the media files off the main thread, then shows the list.
    private fun loadData() {
        // Emits no items and only completes, so the Flowable just moves the work between threads.
        // The list itself is changed as a side effect.
        disposable= Flowable.create<Any>({
            when (fileType) {
                1 -> {
                    val videos = MediaScanManager.getInstance(this).videoItems
                    val images = MediaScanManager.getInstance(this).imageItems
                    // In mixed mode videos come first, so they are listed before images in the
                    // grid.
                    mList.addAll(videos)
                    mList.addAll(images)
                    mList = markSelected(mList, selectList)
                }

                2 -> {
                    val images = MediaScanManager.getInstance(this).imageItems
                    mList.addAll(images)
                    mList = markSelected(mList, selectList)
                }

                3 -> {

                    val videos = MediaScanManager.getInstance(this).videoItems
                    mList.addAll(videos)
                    mList = markSelected(mList, selectList)
                }
            }
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete{

                // Runs on the main thread because of observeOn, so it can hide the scanning view
                // and show the content.
                findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                initRecyclerView()
            }
            .subscribe()
    }

}

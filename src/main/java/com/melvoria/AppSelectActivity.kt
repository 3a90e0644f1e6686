/*
 * Lets the user pick installed non-system apps from a four-column grid and posts the checked ones
 * on the EventBus. initData reads any earlier selection from the intent and binds the buttons.
 * initViews creates the adapter. Each scan (loadInstalledApps) rebuilds appList, re-checks
 * remembered packages through markSelected, and refreshes the counter. Every toggle path ends in
 * updateSelectionUi, which keeps allSelected in step with the adapter data.
 */
package com.melvoria

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.soltanix.adapter.CategoryAdapter

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import app.common.core.util.ClickBinder
import app.common.core.util.StatusBarHelper
import app.privacy.core.core.data.entity.AppInfo
import app.phone.clone.transfer.core.model.SelectionEvent

import org.greenrobot.eventbus.EventBus

class AppSelectActivity : BaseActivity2() {
    /**
     * Apps found by the latest scan. It is cleared and refilled in place, and the adapter receives
     * this same list through markSelected.
     */
    private var appList: MutableList<AppInfo> = mutableListOf()
    /**
     * Only updateSelectionUi writes this flag. It is true exactly when every listed app is
     * checked.
     */
    private var allSelected = false
    private var adapter: CategoryAdapter? = null
    /**
     * Packages to pre-check on the next scan: the intent's list at first, then the checked entries
     * of the previous scan.
     */
    private var selectedList: MutableList<AppInfo> = mutableListOf()
    override fun onResume() {
        super.onResume()
        loadInstalledApps()
    }


    override fun initData(bundle: Bundle?) {
        StatusBarHelper.titleBar(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.darkIcons(this, true)
        // Read before any scan uses it, because the first loadInstalledApps finds appList empty
        // and relies on this list alone.
        selectedList =
            intent?.getSerializableExtra("selectList") as MutableList<AppInfo>
        ClickBinder.bind(findViewById<View>(R.id.im_finish), object : ClickBinder.ClickAction {
            override fun onClick() {
                onBackPressed() // Simulate back action when clicked
            }
        })

        setupActions()
        ClickBinder.bind(findViewById<View>(R.id.tv_select), object : ClickBinder.ClickAction {
            override fun onClick() {
                // With 5 apps of which 2 are checked, allSelected is false, so all 5 become
                // checked. updateSelectionUi then counts 5 and sets the flag, so the next click
                // unchecks all 5.
                for (app in appList) {
                    app.isSelect = !allSelected // Toggle selected state
                }
                adapter?.notifyDataSetChanged()
                updateSelectionUi()
            }
        })
        ClickBinder.bind(findViewById<View>(R.id.tv_clear), object : ClickBinder.ClickAction {
            override fun onClick() {
                // The checked entries are read from the adapter's data, which is the same objects
                // as appList after a scan.
                val selectedList = adapter?.data
                    ?.filter { it.isSelect } as MutableList<AppInfo>

                EventBus.getDefault().post(
                    SelectionEvent(4, apps = selectedList)
                )
                finish()
            }
        })
    }

    private fun updateSelectionUi() {
        // A null adapter counts as 0 selected, which takes the disabled branch.
        val selectedCount = adapter?.data?.count { it.isSelect } ?: 0

        if (selectedCount > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "${selectedCount}个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.bg_selected)

            // For example, 3 of 5 checked shows "3个" with clear enabled and allSelected false. 5
            // of 5 also sets the tv_select text and makes allSelected true.
            if (selectedCount == appList.size) {
                findViewById<AppCompatTextView>(R.id.tv_select).text =
                    "取消全选"
                allSelected = true
            } else {
                findViewById<AppCompatTextView>(R.id.tv_select).text =
                    "全选"
                allSelected = false
            }
        } else {
            findViewById<TextView>(R.id.tv_select_count).text =
                "0个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.bg_normal)
            findViewById<AppCompatTextView>(R.id.tv_select).text =
                "全选"
            allSelected = false
        }
    }

    // Completes at once; the info panel is shown on the main thread afterwards
    private fun setupActions() {
        // The emitter completes without items. Its only effect is to run showInfoPanel on the main
        // thread after the hop through the io scheduler.
        Flowable.create<Any>(
            { it.onComplete() },
            BackpressureStrategy.ERROR
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { showInfoPanel() }
            .subscribe()
    }

    private fun showInfoPanel() {
        findViewById<View>(R.id.rl_scaning).visibility = View.GONE
        findViewById<View>(R.id.ll_info).visibility = View.VISIBLE
        loadInstalledApps()
    }

    private fun loadInstalledApps() {
        // This runs from both onResume and showInfoPanel, so the list is rebuilt from scratch each
        // time. The checked entries of the previous list become the selection, so the new
        // AppInfo objects keep the toggles made since initData.
        if (appList.size > 0) {
            // Taken before clearing, because the new AppInfo objects built below start out
            // unchecked.
            selectedList = appList.filter { it.isSelect }.toMutableList()
            appList.clear()
        }
        // Flags 0 requests only basic package data. Label and icon are loaded per package below.
        val packages = packageManager.getInstalledPackages(0)
        for (packageInfo in packages) {
            // Apps carrying FLAG_SYSTEM are never listed.
            if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                continue
            }
            val name = packageInfo.applicationInfo.loadLabel(packageManager).toString()
            val pkg = packageInfo.applicationInfo.packageName
            val icon = packageInfo.applicationInfo.loadIcon(packageManager)
            if ("com.privolix.replacement.hjzstch" == pkg) {
                continue
            }
            if ("com.cmic.mmnes" == pkg) {
                continue
            }
            if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                continue
            }

            if (pkg == "com.zj.transmit.panda") {
                continue
            }

            // Entries without an icon or with an empty label are dropped, so the adapter's
            // positions match only the apps kept here.
            if (icon != null && name.isNotEmpty()) {
                appList.add(
                    AppInfo(name, pkg, icon)
                )
            }
        }
        // Runs after the loop so that the count in updateSelectionUi sees the final checked state.
        adapter?.setNewData(markSelected(appList, selectedList))


        updateSelectionUi()
    }


    override fun initViews() {
        // The adapter must exist before any scan. Otherwise setNewData is skipped and the counter
        // reads 0.
        adapter = CategoryAdapter(this@AppSelectActivity)
        findViewById<RecyclerView>(R.id.recycle).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycle).adapter = adapter
        adapter?.setOnItemClickListener { adapter1, view, position ->
            val appInfo = adapter1.data[position] as AppInfo
            appInfo.isSelect = !appInfo.isSelect // Toggle selected state
            adapter1.notifyItemChanged(position)
            updateSelectionUi() // Update the count display
        }
    }

    /**
     * Only sets isSelect to true and never clears it, so entries keep any check they already had.
     * The same list is returned.
     */
    fun markSelected(
        mList: MutableList<AppInfo>,
        selectList: MutableList<AppInfo>
    ): MutableList<AppInfo> {
        // Previous selections are matched by package name, so of two apps sharing a label only the
        // chosen one is checked. A null package name on a passed-in entry is keyed as "".
        val selectedByPackage = selectList.associateBy { it.package_name ?: "" }
        for (app in mList) {
            // Every entry built in loadInstalledApps has a package name taken from
            // ApplicationInfo, which is why the non-null assertion is used here.
            if (selectedByPackage[app.package_name!!] != null) {
                app.isSelect = true
            }
        }
        return mList
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_select
    }

    // 监听返回按钮事件
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()

    }

}

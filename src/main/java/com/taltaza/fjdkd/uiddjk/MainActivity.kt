/*
 * Hosts a bottom-tab screen that swaps three fragments inside the fra_main container. Each switch
 * hides every known tab fragment, then adds or shows the chosen one in a single transaction.
 * initView first picks up fragments the FragmentManager restored, then initFirstTab shows the home
 * tab, and the tab click listeners route to the select methods. The selected flag on each tab
 * layout, cleared by resetTabStyles, doubles as the record of the current tab. Views are looked up
 * once through findCachedView and then kept in viewCache.
 */
package com.taltaza.fjdkd.uiddjk

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.coudso.CountdownFragment
import com.taltaza.fjdkd.uiddjk.lifrksk.FourthTabFragment
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import com.taltaza.fjdkd.uiddjk.tshdns.fragment.HomeFragment
import app.common.core.util.ToastHelper

class MainActivity : BaseActivity2() {
    /**
     * Maps a view id to the view found for it; nothing here removes entries, so each id is
     * searched for once.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Anything still queued on it is cleared in onDestroy.
     */
    val handler = Handler()
    /**
     * Tab fragments stay null until they are restored or first selected; hideAllFragments skips
     * the null ones.
     */
    var firstFragment: HomeFragment? = null
    var thirdFragment: CountdownFragment? = null
    var fourthFragment: FourthTabFragment? = null
    /**
     * Milliseconds of the last back press that only showed the toast; starting at zero means the
     * first press always shows it.
     */
    var lastBackPressTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onPrepare() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        // Tab fragments restored with a recreated activity are tracked again instead of added twice.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is HomeFragment -> firstFragment = it
                is CountdownFragment -> thirdFragment = it
                is FourthTabFragment -> fourthFragment = it
            }
        }
        // Created before initFirstTab, which dereferences firstFragment with !!.
        if (firstFragment == null) firstFragment = HomeFragment()
        initFirstTab()
        (findCachedView(R.id.ll_one) as RelativeLayout).setOnClickListener { selectFirstTab(this, it) }
        (findCachedView(R.id.ll_three) as RelativeLayout).setOnClickListener { selectThirdTab(this, it) }
        (findCachedView(R.id.ll_four) as RelativeLayout).setOnClickListener { selectFourthTab(this, it) }
    }

    fun initFirstTab() {
        // The home tab uses dark status bar icons, while the third and fourth tabs switch to light
        // ones.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        // Restored tabs are hidden and a restored home tab is shown rather than added again.
        supportFragmentManager.beginTransaction()
            .apply {
                if (firstFragment!!.isAdded) {
                    hideAllFragments(this)
                    show(firstFragment!!)
                } else {
                    add(R.id.fra_main, firstFragment!!)
                }
            }
            .commit()
        (findCachedView(R.id.tv_one) as TextView).setTextColor(resources.getColor(R.color.tab_text_selected))
        (findCachedView(R.id.iv_one) as ImageView).setImageResource(R.mipmap.tab_one_selected)
        (findCachedView(R.id.ll_one) as RelativeLayout).setSelected(true)
    }

    fun selectFirstTab(activity: MainActivity, view: View) {
        // Tapping the tab that is already selected returns here, so a repeat tap commits no
        // transaction.
        if ((activity.findCachedView(R.id.ll_one) as RelativeLayout).isSelected) return
        val transaction = activity.supportFragmentManager.beginTransaction()
        activity.hideAllFragments(transaction)
        activity.resetTabStyles()
        ImmersionBar.with(activity)
            .statusBarDarkFont(true)
            .init()
        // initView always sets firstFragment, so this branch runs only if something reset it to
        // null afterwards.
        if (activity.firstFragment == null) {
            activity.firstFragment = HomeFragment()
            transaction.add(R.id.fra_main, activity.firstFragment!!)
        } else transaction.show(activity.firstFragment!!)
        (activity.findCachedView(R.id.tv_one) as TextView).setTextColor(activity.resources.getColor(R.color.tab_text_selected))
        (activity.findCachedView(R.id.iv_one) as ImageView).setImageResource(R.mipmap.tab_one_selected)
        (activity.findCachedView(R.id.ll_one) as RelativeLayout).setSelected(true)
        // commit schedules the transaction rather than running it at once, so the fragments swap
        // after this method returns.
        transaction.commit()
    }

    fun selectThirdTab(activity: MainActivity, view: View) {
        if ((activity.findCachedView(R.id.ll_three) as RelativeLayout).isSelected) return
        val transaction = activity.supportFragmentManager.beginTransaction()
        activity.hideAllFragments(transaction)
        activity.resetTabStyles()
        ImmersionBar.with(activity)
            .statusBarDarkFont(false)
            .init()
        // Created on first selection. It is added after hideAllFragments ran, so that call did not
        // hide it, and the show below keeps it visible.
        if (activity.thirdFragment == null) {
            activity.thirdFragment = CountdownFragment()
            transaction.add(R.id.fra_main, activity.thirdFragment!!)
        }
        transaction.show(activity.thirdFragment!!)
        (activity.findCachedView(R.id.tv_three) as TextView).setTextColor(activity.resources.getColor(R.color.tab_text_selected))
        (activity.findCachedView(R.id.iv_three) as ImageView).setImageResource(R.mipmap.tab_three_selected)
        (activity.findCachedView(R.id.ll_three) as RelativeLayout).setSelected(true)
        transaction.commit()
    }

    fun selectFourthTab(activity: MainActivity, view: View) {
        if ((activity.findCachedView(R.id.ll_four) as RelativeLayout).isSelected) return
        val transaction = activity.supportFragmentManager.beginTransaction()
        activity.hideAllFragments(transaction)
        activity.resetTabStyles()
        ImmersionBar.with(activity)
            .statusBarDarkFont(false)
            .init()
        if (activity.fourthFragment == null) {
            activity.fourthFragment = FourthTabFragment()
            transaction.add(R.id.fra_main, activity.fourthFragment!!)
        }
        transaction.show(activity.fourthFragment!!)
        (activity.findCachedView(R.id.tv_four) as TextView).setTextColor(activity.resources.getColor(R.color.tab_text_selected))
        (activity.findCachedView(R.id.iv_four) as ImageView).setImageResource(R.mipmap.tab_four_selected)
        (activity.findCachedView(R.id.ll_four) as RelativeLayout).setSelected(true)
        transaction.commit()
    }

    /**
     * Queues a hide for each tab fragment that exists; the caller adds the show for the chosen tab
     * and commits.
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        firstFragment?.let { transaction.hide(it) }
        thirdFragment?.let { transaction.hide(it) }
        fourthFragment?.let { transaction.hide(it) }
    }

    /**
     * Puts all three tabs back to the normal colour and icon and clears their selected flags,
     * which the select methods read to find the current tab.
     */
    fun resetTabStyles() {
        (findCachedView(R.id.ll_one) as RelativeLayout).setSelected(false)
        (findCachedView(R.id.ll_three) as RelativeLayout).setSelected(false)
        (findCachedView(R.id.ll_four) as RelativeLayout).setSelected(false)
        (findCachedView(R.id.tv_one) as TextView).setTextColor(resources.getColor(R.color.tab_text_normal))
        (findCachedView(R.id.tv_three) as TextView).setTextColor(resources.getColor(R.color.tab_text_normal))
        (findCachedView(R.id.tv_four) as TextView).setTextColor(resources.getColor(R.color.tab_text_normal))
        (findCachedView(R.id.iv_one) as ImageView).setImageResource(R.mipmap.tab_one_normal)
        (findCachedView(R.id.iv_three) as ImageView).setImageResource(R.mipmap.tab_three_normal)
        (findCachedView(R.id.iv_four) as ImageView).setImageResource(R.mipmap.tab_four_normal)
    }

    // Finds a view by id and caches it
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (null == v) {
            // A failed lookup returns null without caching, so a missing id is searched for again
            // on every call.
            val view = this.findViewById<View>(id) ?: return null
            v = view
            viewCache[id] = view
        }
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops callbacks and messages still queued on handler so none of them run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        val current = System.currentTimeMillis()
        // Two presses within 2000 ms finish the activity. For example, presses at 10000 and 11500
        // differ by 1500, so the second press finishes it; a press at 12500 instead differs by
        // 2500, so it shows the toast again and restarts the window.
        if (current - lastBackPressTime > 2000) {
            ToastHelper.show("再按一次退出程序")
            lastBackPressTime = current
        } else {
            finish()
        }
    }
}

/*
 * Runs a screen with two collapsible sections. Tapping a section's header flips its own flag,
 * swaps the arrow icon and shows or hides its content. Each section has its own flag, so the two
 * toggle independently.
 */
package com.melvoria

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import app.common.core.util.StatusBarHelper

class SectionsActivity : BaseActivity2() {

    override fun getLayoutId(): Int {
        return R.layout.activity_sections
    }

    /**
     * true means section one counts as collapsed, so the first tap expands it.
     */
    private var oneCollapsed = true

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<RelativeLayout>(R.id.rl_one_title).setOnClickListener {
            // The flag, icon and visibility change together, so they stay in step on every tap.
            if (oneCollapsed) {
                oneCollapsed = false
                findViewById<AppCompatImageView>(R.id.im_one_state).setImageResource(R.drawable.sor_action_down)
                findViewById<LinearLayoutCompat>(R.id.ll_one_content).visibility = View.VISIBLE
            } else {
                oneCollapsed = true
                findViewById<AppCompatImageView>(R.id.im_one_state).setImageResource(R.drawable.sor_action_expand)
                findViewById<LinearLayoutCompat>(R.id.ll_one_content).visibility = View.GONE
            }
        }

        // Same toggle for section two, except its content is a single text view rather than a
        // layout.
        findViewById<RelativeLayout>(R.id.rl_two_title).setOnClickListener {
            if (twoCollapsed) {
                twoCollapsed = false
                findViewById<AppCompatImageView>(R.id.im_two_state).setImageResource(R.drawable.sor_action_down)
                findViewById<AppCompatTextView>(R.id.tv_two_content).visibility = View.VISIBLE
            } else {
                twoCollapsed = true
                findViewById<AppCompatImageView>(R.id.im_two_state).setImageResource(R.drawable.sor_action_expand)
                findViewById<AppCompatTextView>(R.id.tv_two_content).visibility = View.GONE
            }
        }
    }

    /**
     * Declared below initView but set when the object is built, so it already reads true before
     * any click.
     */
    private var twoCollapsed = true

    override fun initTitleBar() {
        StatusBarHelper.titleBar(this@SectionsActivity,findViewById(R.id.rl_top))
        StatusBarHelper.immersive(this)
    }
}

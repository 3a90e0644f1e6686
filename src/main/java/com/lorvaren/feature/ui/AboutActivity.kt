/*
 * About screen. Back finishes the activity. The icon comes from this app's own ApplicationInfo
 * through the package manager. The version line prefixes AppInfoUtil's version name with "V".
 */
package com.lorvaren.feature.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.core.util.AppInfoUtil
import com.privolix.replacement.hjzstch.R

/**
 * About: the app's icon, name and installed version.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_icon).setImageDrawable(applicationInfo.loadIcon(packageManager))
        // For example, a version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + AppInfoUtil.getVersionName()
    }
}

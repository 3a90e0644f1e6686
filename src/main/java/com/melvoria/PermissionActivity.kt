/*
 * First step of the receiver flow. The commit button asks for camera and storage permissions in
 * one request with code 6. The callback passed to PermissionHelper opens QrScanActivity and
 * finishes this screen, so back from the scanner does not return here.
 */
package com.melvoria

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.common.core.util.ClickBinder
import app.common.core.util.PermissionHelper
import app.common.core.util.StatusBarHelper
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import org.jetbrains.anko.startActivity

/** Explains why the receiver needs the camera and storage, asks for them, then opens the scanner. */
class PermissionActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_permission

    override fun initTitleBar() {
        StatusBarHelper.titleBar(this, findViewById(R.id.rl_top))
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        ClickBinder.bind(findViewById<View>(R.id.tv_commit)) {
            // The two permission lists are concatenated with +, so both sets are requested
            // together rather than one after the other.
            PermissionHelper.request(this, PermissionHelper.cameraPermissions() + PermissionHelper.storagePermissions(), 6) {
                startActivity<QrScanActivity>()
                finish()
            }
        }
    }
}

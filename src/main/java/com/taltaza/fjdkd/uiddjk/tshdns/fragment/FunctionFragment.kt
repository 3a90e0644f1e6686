/*
 * Function page with two image buttons and a banner slot. setupViews stores isFirst2 as true and
 * wires both buttons, and onResume consumes that flag to load the banner into fl_n. Each button
 * first calls AdBannerLoader.showAd and only acts inside its callback.
 */
package com.taltaza.fjdkd.uiddjk.tshdns.fragment

import app.common.core.util.PermissionHelper
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseFragment
import com.melvoria.PermissionActivity
import com.melvoria.QrScanActivity
import com.melvoria.SendSelectActivity
import app.ads.core.core.AdBannerLoader
import app.common.core.util.ClickBinder
import app.common.core.util.KeyValueStore
import org.jetbrains.anko.support.v4.startActivity

/**
 * 功能页
 */
class FunctionFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_fun
    }

    override fun onResume() {
        super.onResume()
        // The flag is set true in setupViews and cleared here, so the banner loads once per view
        // creation rather than on every resume.
        if (KeyValueStore.getBoolean("isFirst2")) {
            KeyValueStore.put("isFirst2", false)
            AdBannerLoader.load(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_n))
        }
    }

    override fun setupViews() {
        // This write is what lets onResume load the banner again after the view is recreated.
        KeyValueStore.put("isFirst2", true)
        ClickBinder.bind(requireView().findViewById<AppCompatImageView>(R.id.im_fun_old), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(requireActivity()) {
                    // Requests storage permissions with request code 2 and opens
                    // SendSelectActivity only from the callback passed to request.
                    PermissionHelper.request(requireActivity(), PermissionHelper.storagePermissions(), 2) {
                        startActivity<SendSelectActivity>()
                    }
                }
            }
        })
        ClickBinder.bind(requireView().findViewById<AppCompatImageView>(R.id.im_fun_new), object : ClickBinder.ClickAction {
            override fun onClick() {
                AdBannerLoader.showAd(requireActivity()) {
                    // Both permissions are checked at click time. If either one is missing,
                    // PermissionActivity opens instead of the scanner, and no permission request
                    // is made here.
                    if (PermissionHelper.hasStoragePermission(requireActivity()) && PermissionHelper.hasCameraPermission(requireActivity())) {
                        startActivity<QrScanActivity>()
                    } else {
                        startActivity<PermissionActivity>()
                    }
                }
            }
        })
    }

    override fun onLazyLoad() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

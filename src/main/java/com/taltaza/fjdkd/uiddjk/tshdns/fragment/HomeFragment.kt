/*
 * Home screen that wires four tappable views, each running its action only inside the callback of
 * AppConfigStore.checkAgreement, to open sending, settings, QR scanning or a web page. setupViews
 * and onResume share the "isFirst1" flag in KeyValueStore: setupViews sets it, and the next
 * onResume clears it and loads a banner into fl_n, so the banner is requested once per view setup.
 */
package com.taltaza.fjdkd.uiddjk.tshdns.fragment

import appcore.config.common.store.AppConfigStore
import app.common.core.util.PermissionHelper
import android.widget.TextView
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseFragment
import com.melvoria.PermissionActivity
import com.melvoria.QrScanActivity
import com.melvoria.SendSelectActivity
import com.lorvaren.feature.ui.SettingsActivity
import app.ads.core.core.AdBannerLoader
import app.common.core.util.ClickBinder
import app.common.core.util.KeyValueStore
import com.webview.host.ui.activity.WebViewActivity
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {
    override fun onResume() {
        super.onResume()
        // The banner is loaded only on the first resume after the views were set up
        if(KeyValueStore.getBoolean("isFirst1")) {
            // The flag is cleared before the load, so any further resume before setupViews runs
            // again skips the banner request.
            KeyValueStore.putBoolean("isFirst1", false)
            AdBannerLoader.load(requireActivity(), requireView().findViewById(R.id.fl_n))
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun setupViews() {
        // This runs on every view setup, so a recreated view gets its own banner on its next
        // resume.
        KeyValueStore.putBoolean("isFirst1", true)
        ClickBinder.bind(
            requireView().findViewById(R.id.im_fun_old),
            ClickBinder.ClickAction {
                AppConfigStore.checkAgreement(requireActivity()) {
                    // The send screen is started from the callback of the storage permission
                    // request, which uses request code 2.
                    PermissionHelper.request(requireActivity(), PermissionHelper.storagePermissions(), 2) {
                        startActivity<SendSelectActivity>()
                    }
                }
            }
        )
        ClickBinder.bind(
            requireView().findViewById(R.id.im_setting),
            ClickBinder.ClickAction {
                AppConfigStore.checkAgreement(requireActivity()) {
                    startActivity<SettingsActivity>()
                }
            }
        )
        ClickBinder.bind(
            requireView().findViewById(R.id.im_fun_new),
            ClickBinder.ClickAction {
                AppConfigStore.checkAgreement(requireActivity()) {
                    // Both camera and storage permission must already be held to go straight to
                    // scanning; if either is missing, the permission screen opens instead.
                    if(PermissionHelper.hasCameraPermission(requireActivity()) && PermissionHelper.hasStoragePermission(requireActivity())) {
                        startActivity<QrScanActivity>()
                    } else {
                        startActivity<PermissionActivity>()
                    }
                }
            }
        )
        // The underline is added to the paint's existing flags.
        requireView().findViewById<TextView>(R.id.ll_beian).paint.isUnderlineText = true
        ClickBinder.bind(
            requireView().findViewById(R.id.ll_beian),
            ClickBinder.ClickAction {
                AppConfigStore.checkAgreement(requireActivity()) {
                    // The page opens through WebViewActivity with a fixed address and title, and
                    // only after the agreement check passes.
                    WebViewActivity.start(requireContext(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案", 1)
                }
            }
        )
    }
    override fun onLazyLoad() {

    }
}

/*
 * Tests the main screen's tab switching, its state after recreation, the two-press exit and where
 * each home button leads. The helpers build the activity, click a view and then idle the main
 * looper, 600 ms by default, so that posted work runs. They also read the class name of the next
 * started activity. Permission state is set through the shadow application, and consent through
 * AppConfigStore, which decides whether the home buttons act at all.
 */
package com.taltaza.fjdkd.uiddjk

import android.Manifest.permission.CAMERA
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.common.core.util.PermissionHelper
import appcore.config.common.store.AppConfigStore
import com.lorvaren.feature.ui.SettingsActivity
import com.melvoria.PermissionActivity
import com.melvoria.QrScanActivity
import com.melvoria.SendSelectActivity
import com.privolix.replacement.hjzstch.R
import com.webview.host.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun click(a: MainActivity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }
    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call sees only
     * activities started since the previous call, and null means none.
     */
    private fun started(a: MainActivity) = shadowOf(a).nextStartedActivity?.component?.className
    private fun grant(vararg p: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*p)

    @Test fun tabsShowTheirFragmentAndHighlightTheirTab() {
        val a = main()
        val selected = a.getColor(R.color.tab_text_selected)
        // Fragments are read through lambdas because they may not exist until their tab is
        // clicked, and the cast gives the list a single fragment type. The order ends on the first
        // tab, so that tab is checked after being left.
        val tabs = listOf(Triple(R.id.ll_three, R.id.tv_three, { a.thirdFragment as Fragment? }),
            Triple(R.id.ll_four, R.id.tv_four, { a.fourthFragment }), Triple(R.id.ll_one, R.id.tv_one, { a.firstFragment }))
        for ((tab, text, fragment) in tabs) {
            click(a, tab)
            assertTrue(fragment()!!.isVisible)
            // Exactly one of the three fragments may be visible at a time.
            assertEquals(1, listOf(a.firstFragment, a.thirdFragment, a.fourthFragment).count { it?.isVisible == true })
            for ((t, tv, _) in tabs) {
                // Only the clicked tab is selected and uses the selected text color, and every
                // other tab has neither.
                assertEquals(t == tab, a.findViewById<View>(t).isSelected)
                assertEquals(t == tab, a.findViewById<TextView>(tv).currentTextColor == selected)
            }
        }
    }

    @Test fun recreatedActivityKeepsOneOfEachTab() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        click(c.get(), R.id.ll_three)
        // Recreation restores fragments from saved state, and the check below fails if the
        // activity adds new copies on top of them.
        c.recreate(); idle()
        val a = c.get()
        assertEquals(listOf("HomeFragment", "CountdownFragment"), a.supportFragmentManager.fragments.filter { it.id == R.id.fra_main }.map { it.javaClass.simpleName })
        // After recreation the first tab is shown again, not the tab that was clicked before.
        assertTrue(a.firstFragment!!.isVisible && !a.thirdFragment!!.isVisible)
        click(a, R.id.ll_three)
        assertTrue(a.thirdFragment!!.isVisible && !a.firstFragment!!.isVisible)
    }

    @Test fun backOnceToastsTwiceExits() {
        val a = main()
        a.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // Moving the stored time back 2.1 s makes the next press count as a first press again.
        // Only the third press, made right after it, exits.
        a.lastBackPressTime -= 2100  // the press was 2.1 s ago (the activity reads the wall clock)
        a.onBackPressed()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test fun homeSendAsksStorageThenOpensSendSelect() {
        val a = main()
        click(a, R.id.im_fun_old)
        // Without stored consent, the send button starts nothing.
        assertNull(started(a))  // no consent
        AppConfigStore.setAgreed(true)
        click(a, R.id.im_fun_old)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).nextStartedActivity.action)
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(PermissionHelper.storagePermissions().toList(), asked.requestedPermissions.toList())
        // An all-zero results array equals PERMISSION_GRANTED for each entry, so this reports
        // every storage permission as granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        idle()
        assertEquals(SendSelectActivity::class.java.name, started(a))
        grant(*PermissionHelper.storagePermissions())
        // Once the permissions are actually granted, the button opens the send screen without
        // asking again.
        click(a, R.id.im_fun_old)
        assertEquals(SendSelectActivity::class.java.name, started(a))
    }

    @Test fun homeReceiveSettingsAndIcpLink() {
        AppConfigStore.setAgreed(true)
        val a = main()
        click(a, R.id.im_fun_new)
        // Without the camera and storage permissions the receive button opens PermissionActivity,
        // and once they are granted it opens the scanner.
        assertEquals(PermissionActivity::class.java.name, started(a))
        grant(CAMERA, *PermissionHelper.storagePermissions())
        click(a, R.id.im_fun_new)
        assertEquals(QrScanActivity::class.java.name, started(a))
        click(a, R.id.im_setting)
        assertEquals(SettingsActivity::class.java.name, started(a))
        click(a, R.id.ll_beian)
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", web.getStringExtra("url"))
    }
}

/*
 * Robolectric tests of the settings screen, each run against a stub ApiServer that is started and
 * used as the API base before each test and stopped after it. They cover the remembered toggle,
 * the rows that open WebViewActivity with stored links, the about and feedback screens, the update
 * check against the server's version, and the two confirm flows that kill the process after a
 * delay. waitUntil pumps the main looper while answers arrive on other threads. confirm checks the
 * latest dialog's title and presses its confirm button.
 */
package com.lorvaren.feature.ui

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import app.common.core.util.KeyValueStore
import appcore.config.common.store.AppConfigStore
import com.module.ui.activity.FeedbackActivity
import com.privolix.replacement.hjzstch.R
import com.webview.host.ui.activity.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import stub.api.ApiServer
import java.time.Duration

/** Runs the main looper until [done] holds (answers from the loopback server arrive on other threads). */
fun waitUntil(done: () -> Boolean) {
    // Ten-second cap. The 10 ms sleep gives background threads time to post between idles, and the
    // final assert fails the test if the condition never held.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue(done())
}

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start().useAsApiBase()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * setup() runs create, start and resume, so each call gives a newly shown screen.
     */
    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup()

    /**
     * Advances the main looper's clock, running delayed posts that fall due; used to step across
     * the timed exit.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Always acts on the most recent dialog, so two-step flows are driven by consecutive calls.
     */
    private fun confirm(title: String): Dialog {
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(title, dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        return dialog
    }

    @Test
    fun toggleIsKeptAcrossRestart() {
        val first = open()
        first.get().findViewById<ImageButton>(R.id.iv_check).performClick()
        first.pause().stop().destroy()
        // A new activity instance must show the toggle selected, so the click has to survive
        // destroying the first screen, not just live in its view.
        assertTrue(open().get().findViewById<ImageButton>(R.id.iv_check).isSelected)
    }

    @Test
    fun rowsOpenPoliciesOnStoredLinksAboutAndFeedback() {
        val rows = listOf(
            Triple(R.id.rl_ys, "privacy_agreement", 1), Triple(R.id.rl_user, "user_agreement", 2),
            Triple(R.id.rl_sdk, "sdk_list_agreement", 7), Triple(R.id.rl_detailed, "detailed_list_agreement", 8)
        )
        // Each agreement key is stored with a loopback page address before the screen opens, so
        // the page must resolve the key to exactly that address.
        rows.forEach { KeyValueStore.putString(it.second, server.pageUrl(it.third)) }
        val activity = open().get()
        val beian = "https://beian.miit.gov.cn/#/Integrated/recordQuery"
        (rows.map { it.first to server.pageUrl(it.third) } + (R.id.ll_beian to beian)).forEach { (row, url) ->
            activity.findViewById<View>(row).performClick()
            // nextStartedActivity takes the intent off Robolectric's queue, pairing each click
            // with the intent it started.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            // Building the page from the real intent checks both ends: the URL it finally loads
            // and the title extra the row sent.
            val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            assertEquals(intent.getStringExtra("title"), page.findViewById<TextView>(R.id.tv_title).text.toString())
        }
        activity.findViewById<View>(R.id.rl_gywm).performClick()
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        activity.findViewById<View>(R.id.rl_yjfk).performClick()
        // The feedback row only needs to start FeedbackActivity; its screen is not built.
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun checkUpdateShowsNewerVersionElseLatestToast() {
        server.setVersion("1.2.0", "修复了已知问题", false)
        val activity = open().get()
        activity.findViewById<View>(R.id.rl_jcgx).performClick()
        // The dialog appears after a network answer, so it is polled for.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = confirm("发现新版本 V1.2.0")
        // Confirming the newer version must start an ACTION_VIEW intent and close the dialog.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        assertFalse(dialog.isShowing)

        server.setVersion("1.0.0", "当前版本", false)
        idle(1000)
        activity.findViewById<View>(R.id.rl_jcgx).performClick()
        // With an equal version, a toast appears instead of a dialog.
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
    }

    @Test
    fun deleteAccountAndRevokeConsentExitAfterThreeSeconds() {
        AppConfigStore.setAgreed(true)
        // Agreement and login are set first so the flows can be seen clearing them.
        KeyValueStore.putBoolean("is_login", true)
        val screen = open()
        screen.get().findViewById<View>(R.id.rl_delete).performClick()
        confirm("注销账号")
        // Deleting the account needs two confirmations, each in its own latest dialog.
        confirm("确认注销")
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        screen.pause().stop().destroy()  // leaving the screen keeps the promised exit
        // After 2.9 s the process must still be alive; 200 ms more crosses the three-second mark
        // and the kill happens.
        idle(2900)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        idle(200)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // The login flag is already cleared when the kill is seen.
        assertFalse(KeyValueStore.getBoolean("is_login"))

        // Clears Robolectric's kill record so the revoke flow's kill is observed on its own.
        ShadowProcess.clearKilledProcesses()
        val again = open().get()
        again.findViewById<View>(R.id.rl_delete_user).performClick()
        confirm("撤销协议")
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Revoking needs one confirmation; 3.1 s passes the same delay in one step, and the
        // agreement flag is cleared.
        idle(3100)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertFalse(AppConfigStore.isAgreed())
    }
}

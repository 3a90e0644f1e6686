/*
 * Exercises the launch screen's consent dialog, its agreement links and its timed hand-off to the
 * main screen. A stub API server is started for each test instance and stopped after each test.
 * Agreement links fetched from that server are checked through KeyValueStore under the keys listed
 * in keys. Time is advanced by idling the main looper, so the 3 s delay is tested without real
 * waiting, while server fetches are awaited with waitUntil.
 */
package com.privolix.replacement.hjzstch.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.common.core.util.KeyValueStore
import appcore.config.common.store.AppConfigStore
import com.lorvaren.feature.ui.waitUntil
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.MainActivity
import com.webview.host.ui.activity.WebViewActivity
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import stub.api.ApiServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = ApiServer.start().useAsApiBase()
    /**
     * Maps each agreement type number to the key its link is stored under, and
     * server.pageUrl(type) gives the link expected there.
     */
    private val keys = mapOf(1 to "privacy_agreement", 2 to "user_agreement", 7 to "sdk_list_agreement", 8 to "detailed_list_agreement")

    @After fun tearDown() = server.stop()

    /**
     * Passes index as an extra so tests can check that it is forwarded to the main screen.
     */
    private fun launch(index: Int = 0) = Robolectric.buildActivity(SplashActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("index", index)).setup().get()
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Idling 2900 ms and then 200 ms brackets the 3000 ms mark. Nothing may start before that
     * mark, and just after it the main screen must start with the same index and show the first
     * tab.
     */
    private fun opensMainAfter3s(splash: Activity, index: Int = 0) {
        idle(2900)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(index, next.getIntExtra("index", -1))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.firstFragment!!.isVisible)
        assertTrue(main.findViewById<View>(R.id.ll_one).isSelected)
    }

    @Test fun firstLaunchShowsDialogAndDisagreeCloses() {
        val splash = launch()
        assertTrue(dialog().isShowing)
        assertEquals("欢迎使用" + splash.getString(R.string.app_name), dialog().findViewById<TextView>(R.id.tv_title).text.toString())
        dialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AppConfigStore.isAgreed())
        // Idling past 3 s shows that declining also cancels the timed hand-off.
        idle(3100)
        assertNull(shadowOf(splash).nextStartedActivity)
        waitUntil { KeyValueStore.getString("privacy_agreement") == server.pageUrl(1) }  // fetched before consent
    }

    @Test fun agreeStoresConsentOpensMainAndLaterLaunchesSkipTheDialog() {
        val splash = launch()
        dialog().findViewById<View>(R.id.iv_agree).performClick()
        assertTrue(AppConfigStore.isAgreed())
        assertFalse(dialog().isShowing)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.iv_ani).visibility)
        opensMainAfter3s(splash)

        // Counting the shown dialogs before and after the second launch proves that stored consent
        // keeps the dialog from appearing again.
        val shown = ShadowDialog.getShownDialogs().size
        val again = launch(2)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        opensMainAfter3s(again, 2)
    }

    @Test fun linksComeFromTheServerAndOpenTheWebPage() {
        val splash = launch()
        waitUntil { keys.all { (type, key) -> KeyValueStore.getString(key) == server.pageUrl(type) } }
        val text = dialog().findViewById<TextView>(R.id.tv_agreement).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The dialog text carries exactly two clickable spans, in the order of types 1 and 2, and
        // the loop below relies on that order.
        assertEquals(listOf("《隐私政策》", "《用户服务协议》"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        listOf(1, 2).forEachIndexed { i, type ->
            spans[i].onClick(dialog().findViewById(R.id.tv_agreement))
            // Each span click starts the web page activity, and building that activity from the
            // started intent shows which URL it loads.
            val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            assertEquals(server.pageUrl(type), shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        }
        // Opening a link leaves the consent dialog showing.
        assertTrue(dialog().isShowing)
    }

    @Test fun baiduChannelStoresFixedLinks() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        // The channel is written into the package metadata before launch, so the launch sees it.
        info.metaData = (info.metaData ?: Bundle()).apply { putString("UMENG_CHANNEL", "baidu") }
        launch()
        // With this channel, every stored link starts with a fixed prefix instead of the server's
        // page URLs.
        keys.values.forEach { assertTrue(KeyValueStore.getString(it)!!.startsWith("https://h5.protocols.example/protocol-config/app/")) }
    }
}

/*
 * Drives the feedback screen through its views against a local stub API server, then checks what
 * the server stored, which toast appeared and whether the screen closed. Each test starts a fresh
 * server in setUp and stops it in tearDown, so stored feedback never carries across tests. The
 * fill helper types both fields and presses commit, and it is the only way these tests submit.
 */
package com.module.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorvaren.feature.ui.waitUntil
import com.privolix.replacement.hjzstch.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.api.ApiServer

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start().useAsApiBase()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Both fields are set before the click, so the submit reads the values exactly as passed,
     * spaces included.
     */
    private fun FeedbackActivity.fill(idea: String, phone: String) {
        findViewById<EditText>(R.id.et_idea).setText(idea)
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test
    fun submitIsStoredByServerThenToastAndClose() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rb_gz).performClick()
        // The surrounding spaces are deliberate, because the stored content is expected to come
        // back trimmed.
        activity.fill("  传输到一半断开  ", "13800000000")
        // The submit finishes asynchronously, so the test waits for the screen to close before
        // reading the server.
        waitUntil { activity.isFinishing }
        val stored = server.feedback.single()
        assertEquals("传输到一半断开", stored["content"].asString)
        assertEquals("13800000000", stored["contactInformation"].asString)
        // Clicking rb_gz before submitting is what makes the stored type 3.
        assertEquals(3, stored["feedbackType"].asInt)
        assertEquals("1.0.0", stored["appVersion"].asString)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun checksInputCopiesContactAndReportsFailure() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, Intent().putExtra("jubao_type", 11)).setup().get()
        assertEquals("投诉举报", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // Ten digits fail the phone check, while the same number with eleven digits passes further
        // down.
        activity.fill("传不过去", "1380000000")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        activity.fill("   ", "13800000000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Neither rejected attempt reached the server or closed the screen.
        assertTrue(server.feedback.isEmpty() && !activity.isFinishing)

        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("100200300", clip.getItemAt(0).text.toString())

        // With the server stopped, the next submit fails, yet the screen still closes after
        // showing the failure toast.
        server.stop()
        activity.fill("传不过去", "13800000000")
        waitUntil { activity.isFinishing }
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast())
        assertFalse(server.feedback.isNotEmpty())
    }
}

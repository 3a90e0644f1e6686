/*
 * Drives the countdown list fragment, hosted in a plain FragmentActivity, together with its event
 * editor, and checks the shown list against what CountdownRepository stores. The fragment starts
 * the editor, and the test builds the editor from that started intent. Saving in the editor writes
 * to the repository, and a pause and resume of the host reloads the list. The helpers idle the
 * main looper one second after each click so that dialogs, the editor and the ticking countdown
 * get to run.
 */
package com.taltaza.fjdkd.uiddjk.coudso

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.core.util.KeyValueStore
import app.countdown.main.page.event.model.CountdownBean
import app.ui.view.widget.dialog.common.PlainDialog
import com.privolix.replacement.hjzstch.R
import com.shawnlin.numberpicker.NumberPicker
import com.taltaza.fjdkd.uiddjk.coudso.ui.core.core.dialog.storage.CountdownRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CountdownTest {
    private fun idle(s: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(s, TimeUnit.SECONDS)
    private fun click(v: View) = v.performClick().also { idle() }
    /**
     * Idles after fetching the latest dialog so its views are laid out before use.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().also { idle() }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Lists each stored event as id:title in stored order, so tests check both the ids and the
     * order.
     */
    private fun stored() = CountdownRepository.loadCountdownList().map { "${it.id}:${it.title}" }

    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().also {
        it.get().supportFragmentManager.beginTransaction().add(android.R.id.content, CountdownFragment()).commitNow()
        idle()
    }

    /**
     * Throws if the row at i has no view holder, which means the list must already be laid out.
     */
    private fun row(a: Activity, i: Int) =
        a.findViewById<RecyclerView>(R.id.rv_countdown).findViewHolderForAdapterPosition(i)!!.itemView

    private fun editor(a: Activity): EventEditActivity =
        Robolectric.buildActivity(EventEditActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()

    private fun pickDate(e: Activity, y: Int, m: Int, d: Int) {
        click(e.findViewById(R.id.tv_date))
        val dlg = dialog()
        dlg.findViewById<NumberPicker>(R.id.set_year).value = y
        dlg.findViewById<NumberPicker>(R.id.set_month).value = m
        dlg.findViewById<NumberPicker>(R.id.set_day).value = d
        click(dlg.findViewById(R.id.tv_sure))
    }

    private fun store(vararg titles: String) {
        // Seeds events with ids 1 to n, all dated 2099-01-01. It also sets the countdown_id
        // counter to n, so the next new event gets n+1, which is why C later takes id 3.
        titles.forEachIndexed { i, t -> CountdownRepository.addCountdown(CountdownBean(i + 1, t, 2099, 1, 1, "事件")) }
        KeyValueStore.putInt("countdown_id", titles.size)
    }

    @Test fun addEventAsUserShowsRunningCountdown() {
        val c = host()
        click(c.get().findViewById(R.id.tv_add))
        val e = editor(c.get())
        assertEquals("新建事件", text(e.window.decorView, R.id.tv_title))
        e.findViewById<EditText>(R.id.edt_title).setText("旅行")
        pickDate(e, 2099, 3, 15)
        assertEquals("2099.3.15", text(e.window.decorView, R.id.tv_date))
        click(e.findViewById(R.id.tv_incident))
        val wheel = dialog()
        // Picks the third entry of the first group in the incident wheel, and the editor then
        // shows the event type asserted next.
        click((wheel.findViewById<ViewGroup>(R.id.scroll_incident_select).getChildAt(0) as ViewGroup).getChildAt(2))
        click(wheel.findViewById(R.id.tv_select_sure))
        assertEquals("生日", text(e.window.decorView, R.id.tv_incident))
        click(e.findViewById(R.id.iv_save))
        assert(e.isFinishing)
        assertEquals(listOf("1:旅行"), stored())

        // Pausing and resuming the host reloads the list from the repository.
        c.pause().resume(); idle()
        val r = row(c.get(), 0)
        assertEquals("旅行", text(r, R.id.tv_event_title))
        assertEquals("生日", text(r, R.id.tv_event_incident))
        val before = text(r, R.id.cdv_countdown)
        assert(before.contains("天")) { before }
        // Two seconds later the countdown text must have changed, which shows that it ticks.
        idle(2)
        assertNotEquals(before, text(r, R.id.cdv_countdown))

        val v = r.findViewById<View>(R.id.cdv_countdown)
        val shown = text(r, R.id.cdv_countdown)
        (v.parent as ViewGroup).apply { removeView(v); addView(v) }; idle(2)  // shown again, it ticks on
        assertNotEquals(shown, text(r, R.id.cdv_countdown))
        val last = text(r, R.id.cdv_countdown)
        c.pause().stop().destroy(); idle(2)  // a closed screen's countdown stops
        assertEquals(last, text(r, R.id.cdv_countdown))
    }

    @Test fun saveNeedsTitleThenDate() {
        val c = host()
        click(c.get().findViewById(R.id.tv_add))
        val e = editor(c.get())
        val save = e.findViewById<TextView>(R.id.iv_save)
        click(save)
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        e.findViewById<EditText>(R.id.edt_title).setText("  ")
        // With a blank title and no date, save stays disabled. After a date is picked, save is
        // enabled, but a whitespace-only title is still rejected.
        assertFalse(save.isEnabled)  // no date yet
        pickDate(e, 2099, 1, 1)
        click(save)
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        assertFalse(e.isFinishing)
        assertEquals(emptyList<String>(), stored())
    }

    @Test fun editKeepsIdAndNewEventTakesNextId() {
        store("A", "B")
        val c = host()
        click(row(c.get(), 0))
        val e = editor(c.get())
        assertEquals("A", text(e.window.decorView, R.id.edt_title))
        e.findViewById<EditText>(R.id.edt_title).setText("A2")
        click(e.findViewById(R.id.iv_save))
        // The edited event keeps id 1 but moves after B in stored order.
        assertEquals(listOf("2:B", "1:A2"), stored())

        c.pause().resume(); idle()
        click(c.get().findViewById(R.id.tv_add))
        val n = editor(c.get())
        n.findViewById<EditText>(R.id.edt_title).setText("C")
        pickDate(n, 2099, 5, 5)
        click(n.findViewById(R.id.iv_save))
        // The new event takes id 3 from the counter and is added at the end.
        assertEquals(listOf("2:B", "1:A2", "3:C"), stored())
    }

    @Test fun pinAndDeleteChangeStoredOrder() {
        store("A", "B", "C")
        val c = host()
        // Pinning the second row, B, moves it to the front of both the stored list and the shown
        // list.
        click(row(c.get(), 1).findViewById(R.id.tv_top))
        assertEquals(listOf("2:B", "1:A", "3:C"), stored())
        assertEquals("B", text(row(c.get(), 0), R.id.tv_event_title))
        // After the pin, row 1 holds A, and deleting it asks for confirmation before removing it.
        click(row(c.get(), 1).findViewById(R.id.tv_delete))
        click(dialog().findViewById(R.id.tv_sure))
        assertEquals(listOf("2:B", "3:C"), stored())
        assertEquals(2, c.get().findViewById<RecyclerView>(R.id.rv_countdown).adapter!!.itemCount)
    }

    @Test fun dateDialogDayLimits() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Each case gives the year, the month and the day picker's expected maximum. 2024 is a
        // leap year, so its February has 29 days, while February 2023 has 28, April 30 and
        // December 31.
        for ((y, m, max) in listOf(Triple(2024, 2, 29), Triple(2023, 2, 28), Triple(2023, 4, 30), Triple(2023, 12, 31))) {
            PlainDialog(a, y, m, 1).show()
            // The "$y-$m" message identifies which case failed.
            assertEquals("$y-$m", max, dialog().findViewById<NumberPicker>(R.id.set_day).maxValue)
        }
    }
}

/*
 * Picker tests for contacts and installed apps, built on PickerTest. Each test fills a provider or
 * the package manager, starts the picker with one item preselected, and checks order, count text
 * and clicks. Each then checks the SelectionEvent posted when tv_clear is pressed. The contacts
 * test also sends a synthetic touch to the SideBar and checks that the list jumps to that letter's
 * section.
 */
package com.melvoria

import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.SystemClock
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.privacy.core.core.data.entity.AppInfo
import app.privacy.core.core.data.entity.ContactItem
import com.privolix.replacement.hjzstch.R
import com.soltanix.adapter.LetterIndexAdapter
import com.taltaza.fjdkd.uiddjk.tshdns.viddkkd.SideBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ContactAppPickersTest : PickerTest() {

    @Test fun contactsByLetter() {
        provide("com.android.contacts")
        val more = (10..24).map { "M$it" to "$it" } // enough rows for the list to scroll
        // Mixes Chinese names, a Latin name and a digits-only name; the expected order puts the
        // digits-only name in the "#" group after every lettered one.
        for ((n, p) in listOf("张三" to "1", "Bob" to "2", "李四" to "3", "110" to "4", "安娜" to "5") + more)
            ctx.contentResolver.insert(Phone.CONTENT_URI, ContentValues().apply { put(Phone.DISPLAY_NAME, n); put(Phone.NUMBER, p) })
        // One contact is passed as already selected, so the count starts at one.
        val a = start(BrandSelectActivity::class.java, arrayListOf(ContactItem("李四", "3")))
        val rv = a.findViewById<RecyclerView>(R.id.rv_brand)
        val adapter = rv.adapter as LetterIndexAdapter
        assertEquals(listOf("安娜", "Bob", "李四") + more.map { it.first } + listOf("张三", "110"), adapter.data.map { it.name })
        assertEquals("1个", text(a, R.id.tv_select_count))
        // header row first, then the A section under its letter
        assertEquals("A", row(a, R.id.rv_brand, 1).findViewById<TextView>(R.id.tv_index).text.toString())
        // Section indexes count data items: the digits-only contact is item 19 of 20, while list
        // rows are one further on because of the header row.
        assertEquals(19, adapter.getSectionIndex("#"))

        val bar = a.findViewById<SideBar>(R.id.sb_brand)
        // The middle of slice 11 of 27, which is "L" in SideBar's A–Z, # list.
        val y = bar.height * 11.5f / 27 // "L"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, y, 0))
        val overlay = a.findViewById<TextView>(R.id.tv_selected_letter)
        assertEquals("L", overlay.text.toString())
        idle()
        // The first "L" contact is data item 2, so with the header it becomes list position 3 at
        // the top.
        assertEquals(3, (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // Row 4 is data item 3, "M10"; together with the preselected contact, the event carries
        // both, in that order.
        row(a, R.id.rv_brand, 4).performClick()
        click(a, R.id.tv_clear)
        // Type 6 is the contacts event.
        assertEquals(6, got[0].type)
        assertEquals(listOf("李四", "M10"), got[0].contacts!!.map { it.name })
    }

    @Test fun installedApps() {
        val pm = shadowOf(ctx.packageManager)
        // The system-flagged package must not be listed, leaving two rows; labels are the package
        // names without "com.".
        for ((pkg, flags) in listOf("com.alpha" to 0, "com.beta" to 0, "com.sys" to ApplicationInfo.FLAG_SYSTEM))
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; this.flags = flags; nonLocalizedLabel = pkg.drop(4) }
            })
        val a = start(AppSelectActivity::class.java, arrayListOf(AppInfo("alpha", "com.alpha")))
        val rv = a.findViewById<RecyclerView>(R.id.recycle)
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals("1个", text(a, R.id.tv_select_count))
        // Finds beta's row by label, because the adapter's order is not asserted.
        val beta = (0..1).first { (rv.adapter as com.soltanix.adapter.CategoryAdapter).data[it].label == "beta" }
        row(a, R.id.recycle, beta).performClick()
        assertEquals("取消全选", text(a, R.id.tv_select))
        // Pausing and resuming the screen must keep both selections.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(a); callActivityOnResume(a) }
        assertEquals("2个", text(a, R.id.tv_select_count))
        click(a, R.id.tv_clear)
        // Type 4 is the apps event.
        assertEquals(4, got[0].type)
        assertEquals(setOf("alpha", "beta"), got[0].apps!!.map { it.label }.toSet())
    }
}

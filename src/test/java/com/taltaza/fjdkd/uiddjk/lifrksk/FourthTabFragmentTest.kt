/*
 * Drives the notebook tab end to end under Robolectric by hosting a FourthTabFragment in a bare
 * FragmentActivity. It rebuilds each editor screen from the intent the tab started, and reads
 * results from the views, toasts and NotebookStore's list. The click helper idles the main looper
 * for a second after every tap, so posted work, dialogs and started activities have settled before
 * each assertion. The tests cover adding, editing and deleting a note, the title-then-content
 * check on save, the picture dialog's one-choice rule and its survival across a recreate, and the
 * tool entries that reach PhotoPickerActivity only after consent and storage permission.
 */
package com.taltaza.fjdkd.uiddjk.lifrksk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.core.util.PermissionHelper
import app.main.core.core.notebook.NotebookStore
import appcore.config.common.store.AppConfigStore
import com.draritor.ui.add.AddNotebookActivity
import com.draritor.ui.add.PictureSelectDialog
import com.privolix.replacement.hjzstch.R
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
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FourthTabFragmentTest {
    /**
     * idleFor runs every main-looper task due within the next second, including ones posted with a
     * delay of up to one second.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    private fun click(v: View) = v.performClick().also { idle() }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Each note is flattened to "position:title:content", so one list comparison checks order,
     * numbering and text together; the first saved note reads "1:购物:牛奶".
     */
    private fun stored() = NotebookStore.getNotebookList().map { "${it.position}:${it.title}:${it.content}" }

    /**
     * setup() brings the activity to resumed and commitNow attaches the fragment synchronously;
     * the idle then lets any work the fragment posted run before a test looks at the list.
     */
    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also {
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, FourthTabFragment()).commitNow()
        idle()
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_notebook)
    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !! makes
     * a missing row fail at once.
     */
    private fun row(a: Activity, i: Int) = list(a).findViewHolderForAdapterPosition(i)!!.itemView
    private fun editor(a: Activity): Activity =
        Robolectric.buildActivity(AddNotebookActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
    private fun type(e: Activity, id: Int, s: String) = e.findViewById<EditText>(id).setText(s)

    /**
     * The dialog is found by its fragment tag on every call rather than kept as a reference, so
     * this still works after a recreate, when the fragment manager restores a new instance; the
     * cast throws if no dialog is open.
     */
    private fun shown(e: Activity) = ((e as FragmentActivity).supportFragmentManager.findFragmentByTag("notebookPictureDialog") as PictureSelectDialog).requireView()
    private fun pictures(e: Activity): View {
        click(e.findViewById(R.id.iv_notebook_picture_add))
        return shown(e)
    }
    private fun cell(d: View, i: Int) = d.findViewById<RecyclerView>(R.id.recycler_notebook_picture).findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * createdFromResId tells which drawable resource the selection indicator was set from, so the
     * mark can be compared with the R.mipmap ids.
     */
    private fun mark(d: View, i: Int) = shadowOf(cell(d, i).findViewById<ImageView>(R.id.iv_notebook_picture_selected).drawable).createdFromResId

    @Test fun addEditDeleteNoteAsUser() {
        val a = host()
        click(a.findViewById(R.id.tv_notebook_add))
        var e = editor(a)
        // An editor for a new note hides the delete button.
        assertEquals(View.GONE, e.findViewById<View>(R.id.iv_delete).visibility)
        type(e, R.id.et_add_notebook_title, "购物")
        type(e, R.id.et_add_notebook_content, "牛奶")
        val d = pictures(e)
        click(cell(d, 0).findViewById(R.id.iv_notebook_picture))
        click(cell(d, 1).findViewById(R.id.iv_notebook_picture))
        // Tapping picture 0 and then picture 1 leaves only picture 1 checked, so choosing a
        // picture clears the previous choice.
        assertEquals(listOf(R.mipmap.unchecked, R.mipmap.checked), listOf(mark(d, 0), mark(d, 1)))
        click(d.findViewById(R.id.tv_notebook_picture_save))
        assertEquals(View.VISIBLE, e.findViewById<View>(R.id.iv_notebook_picture_show).visibility)
        click(e.findViewById(R.id.tv_add_notebook_save))
        assertTrue(e.isFinishing)
        // Saving a new note finishes the editor and stores it at position 1.
        assertEquals(listOf("1:购物:牛奶"), stored())

        var r = row(a, 0)
        assertEquals("购物", text(r, R.id.tv_notebook_item_title))
        assertEquals("牛奶", text(r, R.id.tv_notebook_item_content))
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from zero, hence the +1; neither number is zero-padded.
        assertEquals("${now.get(Calendar.MONTH) + 1}/${now.get(Calendar.DAY_OF_MONTH)}", text(r, R.id.tv_notebook_item_date))
        // The time must start with one of the two 午 prefixes, followed by a one- or two-digit hour
        // and minute.
        assertTrue(text(r, R.id.tv_notebook_item_time).matches(Regex("[上下]午\\d{1,2}:\\d{1,2}")))
        assertEquals(R.mipmap.mgdihtcxoh, shadowOf(r.findViewById<ImageView>(R.id.iv_notebook_item).drawable).createdFromResId)

        // Tapping a row reopens the editor for that note with its title filled in; text() takes a
        // View, so the decor view stands in for the activity.
        click(r)
        e = editor(a)
        assertEquals("购物", text(e.window.decorView, R.id.et_add_notebook_title))
        type(e, R.id.et_add_notebook_title, "清单")
        click(e.findViewById(R.id.tv_add_notebook_save))
        // Editing replaces the title in place: there is still one note, its position and content
        // are unchanged, and the list row shows the new title.
        assertEquals(listOf("1:清单:牛奶"), stored())
        assertEquals("清单", text(row(a, 0), R.id.tv_notebook_item_title))

        click(row(a, 0))
        e = editor(a)
        click(e.findViewById(R.id.iv_delete))
        // Delete asks for confirmation in a dialog; confirming finishes the editor and empties
        // both the store and the tab's list.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.notebook_delete_sure))
        assertTrue(e.isFinishing)
        assertEquals(emptyList<String>(), stored())
        assertEquals(0, list(a).adapter!!.itemCount)
    }

    @Test fun saveNeedsTitleThenContent() {
        val a = host()
        click(a.findViewById(R.id.tv_notebook_add))
        val e = editor(a)
        val save = e.findViewById<TextView>(R.id.tv_add_notebook_save)
        click(save)
        assertEquals("请编辑云签标题", toast())
        type(e, R.id.et_add_notebook_title, "T")
        assertFalse(save.isEnabled)
        // performClick calls the click listener even on a disabled view, so this toast shows that
        // the save handler itself checks for content.
        click(save)
        assertEquals("请编辑云签内容", toast())
        assertFalse(e.isFinishing)
        // Neither failed save stores anything or closes the editor.
        assertEquals(emptyList<String>(), stored())
    }

    @Test fun pictureDialogNeedsOneChoiceAndOutlivesRecreate() {
        val a = host()
        click(a.findViewById(R.id.tv_notebook_add))
        // The controller is kept so that the activity can be recreated later in the test.
        val c = Robolectric.buildActivity(AddNotebookActivity::class.java, shadowOf(a).nextStartedActivity).setup()
        val e = c.get()
        val d = pictures(e)
        click(d.findViewById(R.id.tv_notebook_picture_save))
        assertEquals("请选择图片", toast())
        click(cell(d, 2).findViewById(R.id.iv_notebook_picture))
        click(cell(d, 2).findViewById(R.id.iv_notebook_picture))  // a second tap on the chosen picture clears it
        // Once the only choice is cleared, the save button reports disabled, and saving again
        // gives the same toast.
        assertFalse(d.findViewById<View>(R.id.tv_notebook_picture_save).isEnabled)
        // Resetting the toasts makes the next assertion prove that a new toast was shown.
        ShadowToast.reset()
        click(d.findViewById(R.id.tv_notebook_picture_save))
        assertEquals("请选择图片", toast())
        assertEquals(View.GONE, e.findViewById<View>(R.id.iv_notebook_picture_show).visibility)

        c.recreate(); idle()  // e.g. a rotation while the dialog is open
        // After recreate, c.get() is the new activity instance, and shown() finds the restored
        // dialog in its fragment manager.
        click(cell(shown(c.get()), 1).findViewById(R.id.iv_notebook_picture))
        click(shown(c.get()).findViewById(R.id.tv_notebook_picture_save))
        assertEquals(View.VISIBLE, c.get().findViewById<View>(R.id.iv_notebook_picture_show).visibility)
    }

    @Test fun toolEntriesOpenPickerBehindConsentAndStorage() {
        val a = host()
        click(a.findViewById(R.id.tv_tool_puzzle))
        // Without consent the tool entry starts nothing at all.
        assertNull(shadowOf(a).nextStartedActivity)  // no consent yet
        AppConfigStore.setAgreed(true)
        click(a.findViewById(R.id.tv_tool_crop))
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).nextStartedActivity.action)
        // The activity is answered with one zero for each requested permission; PERMISSION_GRANTED
        // is 0, so every permission reads as granted.
        val asked = shadowOf(a).lastRequestedPermission
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        idle()
        // Each started intent must target PhotoPickerActivity and carry contentType n; because the
        // default is 0, a missing extra fails the check.
        val picker = { n: Int -> shadowOf(a).nextStartedActivity.let {
            assertEquals(PhotoPickerActivity::class.java.name, it.component!!.className)
            assertEquals(n, it.getIntExtra("contentType", 0)) } }
        picker(2)
        // Once the shadow application holds the storage permissions, the remaining entries skip
        // the request and open the picker directly: puzzle with 1, watermark with 3, and crop
        // above with 2.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionHelper.storagePermissions())
        click(a.findViewById(R.id.tv_tool_puzzle)); picker(1)
        click(a.findViewById(R.id.tv_tool_watermark)); picker(3)
    }
}

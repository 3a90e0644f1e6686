/*
 * Shared Robolectric base for the picker tests. FakeProvider answers a chosen authority and keeps
 * the rows of each URI path in its own table of an in-memory SQLite database. files() writes real
 * files and inserts their rows. Before each test, PickerTest makes RxJava's io work run on the
 * calling thread and clears the two scan managers' singletons. It also registers itself on
 * EventBus, so every SelectionEvent posted during the test is appended to got in order. After the
 * test it unregisters and resets RxJava.
 */
package com.melvoria

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.core.common.data.files.FileScanManager
import app.main.core.common.data.files.MediaScanManager
import app.phone.clone.transfer.core.model.SelectionEvent
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The phone's media / contacts provider for tests: rows in an in-memory SQLite table per URI path. */
class FakeProvider : ContentProvider() {
    /**
     * A null path gives an in-memory database, so rows live only as long as this provider
     * instance.
     */
    private val db = SQLiteDatabase.create(null)
    /**
     * Non-word characters become underscores behind a "t" prefix, so "/a/b-c" maps to table
     * "t_a_b_c".
     */
    private fun table(uri: Uri) = "t" + uri.path!!.replace(Regex("\\W"), "_")
    override fun onCreate() = true
    /**
     * Projection, selection and arguments are passed on, but no ORDER BY is applied, so the
     * caller's sort order is ignored.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        db.query(table(uri), p, s, a, null, null, null)
    override fun insert(uri: Uri, v: ContentValues?): Uri {
        // The first insert for a path creates the table with untyped columns named by that
        // insert's keys; later inserts for the path must use those same keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS ${table(uri)} (${v!!.keySet().joinToString()})")
        db.insert(table(uri), null, v)
        return uri
    }
    override fun getType(uri: Uri): String? = null
    /**
     * delete and update change nothing and report 0 rows.
     */
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** Starts a picker as SendSelectActivity does and records the selection events that arrive. */
@RunWith(RobolectricTestRunner::class)
abstract class PickerTest {
    @get:Rule val tmp = TemporaryFolder()
    val ctx get() = RuntimeEnvironment.getApplication()
    val got = mutableListOf<SelectionEvent>()

    @Subscribe fun on(e: SelectionEvent) { got += e }

    @Before fun up() {
        // Trampoline runs io-scheduled work at once on the calling thread, so loads finish within
        // the activity start.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Clears the singletons so a scan from an earlier test is not reused.
        MediaScanManager.instance = null
        FileScanManager.instance = null
        EventBus.getDefault().register(this)
    }

    @After fun down() {
        EventBus.getDefault().unregister(this)
        RxJavaPlugins.reset()
    }

    /**
     * Registers FakeProvider under the authority; these tests use "media" and
     * "com.android.contacts".
     */
    fun provide(authority: String) = Robolectric.setupContentProvider(FakeProvider::class.java, authority)

    /** Real files in a temporary folder, each with its row in the provider; returns the paths. */
    fun files(uri: Uri, vararg names: String) = names.map { n ->
        val f = File(tmp.root, n).apply { parentFile!!.mkdirs(); writeText(n) }
        // Rows use the MediaStore column names; title is the name without extension, so "d.txt"
        // gives "d".
        ctx.contentResolver.insert(uri, ContentValues().apply {
            put("_data", f.path); put("_display_name", f.name); put("title", f.nameWithoutExtension); put("_size", f.length())
        })
        f.path
    }

    fun <T : Activity> start(cls: Class<T>, selection: ArrayList<*>, vararg extras: Pair<String, Int>): T {
        // The preselection goes in as the "selectList" extra, followed by any Int extras.
        val intent = Intent(ctx, cls).putExtra("selectList", selection)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // Idling after setup runs work posted during start, so lists are filled when start
        // returns.
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Idles after the click so work the click posted has run.
     */
    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }
    /**
     * The !! fails the test if that row has not been laid out.
     */
    fun row(a: Activity, rv: Int, pos: Int): View =
        a.findViewById<RecyclerView>(rv).findViewHolderForAdapterPosition(pos)!!.itemView
}

package com.melvoria

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.*
import android.graphics.drawable.BitmapDrawable
import android.net.wifi.WifiManager
import android.os.Environment.*
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.feature.main.module.ui.dialog.LanTipDialog
import com.taltaza.fjdkd.uiddjk.tshdns.fragment.FunctionFragment
import app.feature.main.module.ui.model.TransferInfo
import app.main.core.common.data.files.MediaItem
import app.main.core.common.data.files.MusicItem
import app.main.core.common.data.files.DocumentItem
import app.phone.clone.transfer.core.model.SelectionEvent
import app.privacy.core.core.data.entity.AppInfo
import app.privacy.core.core.data.entity.ContactItem
import com.google.gson.Gson
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.tshdns.manager.LanTransfer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import qrcode.core.common.encoder.QrCodeGenerator
import stub.camera.CameraPreview
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class TransferTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Intents taken from Robolectric's queue but not yet claimed; next() leaves the others here
     * for later calls.
     */
    private val started = mutableListOf<Intent>()

    @Before
    fun setUp() {
        // Granted up front so the screens opened here don't stop at a permission request.
        shadowOf(app).grantPermissions(CAMERA, READ_CONTACTS, WRITE_CONTACTS, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO)
        wifi("127.0.0.1")
        // Binding port 0 gets a free port from the system; the socket closes when use ends,
        // leaving that port for LanTransfer.
        LanTransfer.port = ServerSocket(0).use { it.localPort }
    }

    private fun wifi(ip: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(InetAddress.getByName(ip))
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    private fun waitFor(what: () -> Boolean) {
        // Up to 400 rounds of 100 ms looper time and 10 ms real sleep, so socket threads get time
        // between pumps; after that the test fails.
        repeat(400) {
            if (what()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun next(cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor {
            // generateSequence stops at the first null, so every queued intent is moved into
            // started.
            generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started)
            found = started.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        // Removing the match lets a later call for the same class find the next instance.
        started.remove(found)
        return found!!
    }

    private inline fun <reified T : Activity> open(i: Intent = Intent()): T = Robolectric.buildActivity(T::class.java, i).setup().get()
    private inline fun <reified T : Activity> opened(): T = open(next(T::class.java))
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun file(name: String, size: Int) = File(app.cacheDir, name).apply { writeBytes(Random.nextBytes(size)) }
    /**
     * Received files land in a fixed subfolder of the public directory for their type.
     */
    private fun received(dir: String, name: String) = File(getExternalStoragePublicDirectory(dir), "换机助手同传/$name")
    /**
     * Counts global-layout listeners on the progress bar's observer through ViewTreeObserver's
     * private list; a missing list counts as 0.
     */
    private fun layoutListeners(a: Activity) = ViewTreeObserver::class.java.getDeclaredField("mOnGlobalLayoutListeners")
        .apply { isAccessible = true }.get(a.findViewById<View>(R.id.progressBar).viewTreeObserver)
        ?.let { it.javaClass.getDeclaredMethod("size").apply { isAccessible = true }.invoke(it) as Int } ?: 0

    /** Send screen with the pickers' selections, send: the QR screen. */
    private fun send(vararg picks: SelectionEvent): QrCodeActivity {
        val ssa = open<SendSelectActivity>()
        // SendSelectActivity is subscribed to SelectionEvent, so posting these events fills it as
        // the pickers' results would.
        picks.forEach { EventBus.getDefault().post(it) }
        ssa.click(R.id.tv_send)
        return opened()
    }

    /** The QR from the sender's screen in front of the receiver's camera: both progress screens (receiver, sender). */
    private fun scan(qr: QrCodeActivity, newScanner: Boolean = true): Pair<TransferProgressActivity, TransferProgressActivity> {
        // With newScanner false, a scanner that is already open reads the code.
        if (newScanner) open<QrScanActivity>()
        // Gives the sender's QR bitmap to the camera preview for the scanner to decode.
        CameraPreview.show((qr.findViewById<ImageView>(R.id.im_ercode).drawable as BitmapDrawable).bitmap)
        val receiver = opened<TransferProgressActivity>()
        // The receiver's screen starts first, and isSend false confirms which side it is.
        assertFalse(receiver.isSend)
        return receiver to opened()
    }

    @Test
    fun sendAndReceiveEverythingOverLoopback() {
        // Random bytes in files of different sizes, so a byte-for-byte compare catches truncated
        // or swapped files.
        val photo = file("p.jpg", 300_000); val video = file("v.mp4", 700_000); val doc = file("d.pdf", 5_000); val song = file("s.mp3", 90_000)
        val apk = file("base.apk", 40_000)
        // sourceDir points at the APK file that is sent and saved as com.alpha.apk.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.alpha"
            applicationInfo = ApplicationInfo().apply { packageName = "com.alpha"; sourceDir = apk.path } })
        val qr = send(
            SelectionEvent(1, photos = mutableListOf(MediaItem(photo.path, photo.name, photo.length(), 1))),
            SelectionEvent(2, videos = mutableListOf(MediaItem(video.path, video.name, video.length(), 2))),
            SelectionEvent(3, documents = mutableListOf(DocumentItem(doc.path, doc.name, doc.length(), 4))),
            SelectionEvent(4, apps = mutableListOf(AppInfo("alpha", "com.alpha"))),
            SelectionEvent(5, musics = mutableListOf(MusicItem(song.name, song.path, song.length()))),
            SelectionEvent(6, contacts = mutableListOf(ContactItem("张三", "13800000000"))))
        // Five single-item lists are summed here; the app is not one of the added fields.
        assertEquals(5, qr.erCodeBean.photoListSize + qr.erCodeBean.videoList + qr.erCodeBean.documentsList +
            qr.erCodeBean.audioList + qr.erCodeBean.contactList)
        qr.click(R.id.tv_commit) // download-link QR dialog
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull((dialog.findViewById<ImageView>(R.id.im_ercode).drawable as BitmapDrawable).bitmap)
        dialog.findViewById<View>(R.id.im_close).performClick()
        // The close button must dismiss the download-link dialog.
        assertFalse(dialog.isShowing)

        val (receiver, sender) = scan(qr)
        val sent = opened<SendResultActivity>()
        assertEquals("全部发送成功", sent.text(R.id.tv_state))
        val got = opened<ReceiveResultActivity>()
        assertEquals("部分接收成功", got.text(R.id.tv_state)) // the contacts wait for the import
        // Both progress screens must have removed their global-layout listeners by the time the
        // results show.
        assertEquals(listOf(0, 0), listOf(layoutListeners(sender), layoutListeners(receiver)))
        // Each type lands in its public folder (pictures, movies, downloads, music) and must match
        // byte for byte.
        for ((f, dir) in listOf(photo to DIRECTORY_PICTURES, video to DIRECTORY_MOVIES, doc to DIRECTORY_DOWNLOADS, song to DIRECTORY_MUSIC))
            assertArrayEquals(f.readBytes(), received(dir, f.name).readBytes())
        assertArrayEquals(apk.readBytes(), received(DIRECTORY_DOWNLOADS, "com.alpha.apk").readBytes())

        val rows = got.findViewById<RecyclerView>(R.id.rc_list)
        waitFor { rows.childCount > 0 }
        // contacts row: import, behind the contacts permissions (refused first, then granted)
        shadowOf(app).denyPermissions(READ_CONTACTS, WRITE_CONTACTS)
        // Clicks the contacts row, answers the permission request it started with both results set
        // to grant, then idles.
        val importAnswering = { grant: Int ->
            rows.getChildAt(0).performClick()
            val asked = shadowOf(got).nextStartedActivityForResult.intent
            assertEquals(listOf(READ_CONTACTS, WRITE_CONTACTS), asked.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())
            shadowOf(got).receiveResult(asked, Activity.RESULT_OK, Intent(asked).putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(2) { grant }))
            shadowOf(Looper.getMainLooper()).idle()
        }
        importAnswering(PERMISSION_DENIED)
        assertEquals("未获得所需权限", ShadowToast.getTextOfLatestToast())
        assertEquals("部分接收成功", got.text(R.id.tv_state))
        // After the refusal nothing has been written to the contacts provider.
        assertTrue(shadowOf(app.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY).isEmpty())
        importAnswering(PERMISSION_GRANTED)
        assertEquals("全部接收成功", got.text(R.id.tv_state))
        val ops = shadowOf(app.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY)
        // The one contact becomes three provider operations, one of which holds its number.
        assertEquals(3, ops.size)
        assertTrue(ops.joinToString().contains("13800000000"))
    }

    @Test
    fun cancelFromEitherSideStopsTheTransfer() {
        // The first photo is small and the rest are 8 MB each, so the transfer is still running
        // when the cancel comes.
        val photos = (0..4).map { file("c$it.jpg", if (it == 0) 1000 else 8_000_000) }
        val pick = SelectionEvent(1, photos = photos.map { MediaItem(it.path, it.name, it.length(), 1) }.toMutableList())
        for (senderCancels in listOf(true, false)) {
            // the receiver stalls on its first file (a pipe nobody reads yet), so the cancel comes mid-way
            val stall = received(DIRECTORY_PICTURES, photos[0].name).apply { parentFile!!.mkdirs(); delete() }
            // mkfifo makes a named pipe where the first photo will be written, so that write
            // blocks until the pipe is read below.
            ProcessBuilder("mkfifo", stall.path).start().waitFor()
            // tv_commit on the chosen progress screen cancels; the loop runs once with each side
            // cancelling.
            val (receiver, sender) = scan(send(pick))
            (if (senderCancels) sender else receiver).click(R.id.tv_commit)
            val got = opened<ReceiveResultActivity>() // closes the receiver's side, which ends a stalled sender too
            val sent = opened<SendResultActivity>()
            // Reading the pipe frees the writer blocked on it.
            FileInputStream(stall).use { it.readBytes() }
            assertEquals("部分发送成功", sent.text(R.id.tv_state))
            assertEquals("接收失败", got.text(R.id.tv_state))
            // The last photo must never arrive.
            assertFalse(received(DIRECTORY_PICTURES, photos[4].name).exists())
        }
    }

    @Test
    fun sendRefusesEmptySelectionAndNoWifi() {
        val ssa = open<SendSelectActivity>()
        ssa.click(R.id.tv_send)
        // With nothing selected, send is refused with a toast.
        assertEquals("请选择传输数据", ShadowToast.getTextOfLatestToast())
        EventBus.getDefault().post(SelectionEvent(6, contacts = mutableListOf(ContactItem("李四", "1"))))
        // A posted contacts event updates the count on the open screen.
        assertEquals("1", ssa.text(R.id.tv_contacts_number))
        wifi("0.0.0.0")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ssa.click(R.id.tv_send)
        assertEquals("请连接可用wifi", ShadowToast.getTextOfLatestToast())
        // Neither refusal started a screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun scannerRejectsForeignCodesAndOffersReconnect() {
        open<QrScanActivity>()
        // A plain web address is not a transfer code: a toast appears and nothing opens.
        CameraPreview.show(QrCodeGenerator.encode("https://example.com/app", 200)!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("不是换机二维码", ShadowToast.getTextOfLatestToast())
        // the app's code, but no sender listens: network error dialog, whose reconnect tries again
        CameraPreview.show(QrCodeGenerator.encode(Gson().toJson(TransferInfo("127.0.0.1", 1, 1)), 200)!!)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val error = ShadowDialog.getLatestDialog()
        error.findViewById<View>(R.id.tv_reconnect).performClick()
        // Reconnect leads to a different latest dialog and starts no screen.
        waitFor { ShadowDialog.getLatestDialog() !== error }
        assertNull(shadowOf(app).nextStartedActivity)
        // closed with back, the scanner reads the sender's QR again and joins (and the transfer runs to its end)
        ShadowDialog.getLatestDialog().onBackPressed()
        scan(send(SelectionEvent(6, contacts = mutableListOf(ContactItem("王五", "2")))), newScanner = false)
        opened<ReceiveResultActivity>()
    }

    @Test
    fun helpSectionsExpandAndCollapse() {
        val help = open<SectionsActivity>()
        help.click(R.id.rl_one_title)
        // The first click opens the section, and the second closes it again.
        assertEquals(View.VISIBLE, help.findViewById<View>(R.id.ll_one_content).visibility)
        help.click(R.id.rl_one_title)
        assertEquals(View.GONE, help.findViewById<View>(R.id.ll_one_content).visibility)
        LanTipDialog(help).show() // the LAN tip dialog, which no screen opens
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun functionTabSendsAndReceivesAfterThePermissions() {
        val host = open<AppCompatActivity>()
        // FunctionFragment is added synchronously to a bare activity so its views exist for the
        // clicks.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FunctionFragment()).commitNow()
        host.click(R.id.im_fun_old)
        // With the camera granted, im_fun_old opens the send screen directly.
        next(SendSelectActivity::class.java)
        shadowOf(app).denyPermissions(CAMERA)
        // With the camera denied, im_fun_new goes through PermissionActivity.
        host.click(R.id.im_fun_new)
        val ask = open<PermissionActivity>(next(PermissionActivity::class.java))
        ask.click(R.id.tv_commit)
        // The first tv_commit requests CAMERA.
        assertEquals(CAMERA, shadowOf(ask).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(CAMERA)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ask.click(R.id.tv_commit)
        // Once the camera is granted and a second has passed, tv_commit opens the scanner.
        next(QrScanActivity::class.java)
    }
}

/*
 * Runs both ends of a transfer over plain TCP sockets on the local network. The sender opens its
 * server with connect. The receiver calls join, which opens its own server on a free port and
 * sends "ip:port" to the sender as a CONTENT frame. sendContent sends a CONTENT frame to that
 * address, which the receiver treats as the acknowledgement. sendFiles then streams FILE and
 * CONTACT frames and a closing FINISH over one connection. All state lives in this singleton's
 * fields, so starting a new transfer replaces the previous one's lists, callbacks and counters.
 */
package com.taltaza.fjdkd.uiddjk.tshdns.manager

import android.app.Activity
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Context
import android.media.MediaScannerConnection
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import app.main.core.common.data.files.DocumentItem
import app.main.core.common.data.files.MediaItem
import app.main.core.common.data.files.MusicItem
import app.privacy.core.core.data.entity.WireItem
import app.privacy.core.core.data.entity.AppInfo
import app.privacy.core.core.data.entity.ContactItem
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/**
 * Phone-to-phone transfer over the local network. The sender listens on [port]; the receiver listens on a free port and
 * tells the sender "ip:port". Frames are `int cmd | int len | UTF-8 text`; a FILE frame is followed by the file's bytes.
 */
object LanTransfer {
    /** Port of the sender's server (the QR code carries only its address). */
    @Volatile
    var port = 8988

    /**
     * Command codes, written as the first int of every frame. Both phones must use the same
     * numbers.
     */
    private const val CONTENT = 1
    const val START = 3
    const val CANCEL = 4
    private const val FILE = 5
    private const val CONTACT = 6
    private const val FINISH = 7

    interface TransferCallback {
        fun onConnected()
        fun onContent(content: String)
        fun onCancel()
    }

    interface Listener {
        fun onInterrupt()
    }

    abstract class ProgressListener {
        open fun onProgress(section: Int, count: Int) {}
        open fun onFinish() {}
    }

    /**
     * Sockets run on worker threads. Callbacks that must run on the UI thread are posted through
     * this handler.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * sendFiles checks this before each item. When it is set, sendFiles stops sending and leaves
     * out FINISH.
     */
    @Volatile
    private var interrupted = false
    private var photos: List<MediaItem> = ArrayList()
    private var videos: List<MediaItem> = ArrayList()
    private var documents: List<DocumentItem> = ArrayList()
    private var apps: List<AppInfo> = ArrayList()
    private var musics: List<MusicItem> = ArrayList()
    private var contacts: List<ContactItem> = ArrayList()

    /** Contacts received, kept for the import on the receive result screen. */
    val receivedContacts: MutableList<ContactItem> = CopyOnWriteArrayList()

    @Volatile
    private var transferCallback: TransferCallback? = null
    @Volatile
    private var listener: Listener? = null
    @Volatile
    private var joined: (() -> Unit)? = null
    private val receiveListener = AtomicReference<ProgressListener?>()
    /**
     * Indexed by section type 1..6, so index 0 stays unused. receiveFiles resets it.
     */
    private val receivedCounts = IntArray(7)
    /**
     * Set by receiveFiles and passed to the media scanner for each received file.
     */
    private var appContext: Context? = null
    /**
     * Subfolder under each public directory. receiveFiles replaces it with the app's label.
     */
    private var folder = "LanTransfer"

    /**
     * On the sender side, CONTENT carries the receiver's address and START is posted to the main
     * thread. CANCEL calls the listener's onInterrupt when a listener is set and the callback's
     * onCancel otherwise. Both CONTENT and CANCEL run on the connection's thread.
     */
    private val sender = Endpoint { cmd, text, _ ->
        when (cmd) {
            CONTENT -> transferCallback?.onContent(text)
            START -> main.post { transferCallback?.onConnected() }
            CANCEL -> listener?.onInterrupt() ?: transferCallback?.onCancel()
        }
    }

    private val receiver = Endpoint { cmd, text, input -> onReceived(cmd, text, input) }

    /** Wi-Fi IPv4 address as dotted text, "0.0.0.0" without Wi-Fi. */
    fun getIp(ctx: Context): String {
        // WifiManager reports the address as an int with the first octet in the low byte, so the
        // bytes are printed from low to high. For example, 0x0101A8C0 becomes 192.168.1.1.
        val ip = (ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.ipAddress ?: 0
        return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
    }

    // ---- sender ----

    fun prepare(act: Activity) {
        // Drops any server and connections left from an earlier transfer before a new one starts.
        sender.close()
        interrupted = false
    }

    fun setPhotos(list: MutableList<MediaItem>) { photos = list }
    fun setVideos(list: MutableList<MediaItem>) { videos = list }
    fun setDocuments(list: MutableList<DocumentItem>) { documents = list }
    fun setApps(list: MutableList<AppInfo>) { apps = list }
    fun setMusics(list: MutableList<MusicItem>) { musics = list }
    fun setContacts(list: MutableList<ContactItem>) { contacts = list }

    /** Section lists in section order 1 (photos), 2 (videos), 3 (documents), 4 (apps), 5 (music), 6 (contacts). */
    fun getPhotos(): List<MediaItem> = photos
    fun getVideos(): List<MediaItem> = videos
    fun getDocuments(): List<DocumentItem> = documents
    fun getApps(): List<AppInfo> = apps
    fun getMusics(): List<MusicItem> = musics
    fun getContacts(): List<ContactItem> = contacts

    /** Closes the sender's server: on the QR screen before [connect], and on the send result screen. */
    fun stopServer() = sender.close()

    /** Starts the sender's server: the receiver's address arrives in onContent, START in onConnected (main thread). */
    fun connect(act: Activity, callback: TransferCallback) {
        transferCallback = callback
        listener = null
        // listen returns once the server is bound, and accepting runs on its own daemon thread. A
        // failure to bind is reported as onCancel on the main thread.
        thread { try { sender.listen(port) } catch (e: IOException) { main.post { callback.onCancel() } } }
    }

    fun sendContent(act: Activity, content: String) = send(content, CONTENT, content, null)

    fun setListener(act: Activity, l: Listener) { listener = l }

    fun setInterrupted(value: Boolean) { interrupted = value }

    fun sendCommand(act: Activity, address: String, command: Int) = send(address, command, "", null)

    /** Sends the items in order, one onProgress per item sent; onFinish at the end, on an error or when interrupted. */
    fun sendFiles(act: Activity, ip: String, items: MutableList<WireItem>, callback: ProgressListener) {
        // Copied so that later changes to the caller's list cannot affect the loop on the worker
        // thread.
        val list = ArrayList(items)
        thread {
            // Per-type counts for onProgress. onProgress and onFinish run on this worker thread,
            // not the main thread.
            val counts = IntArray(7)
            try {
                open(ip).use { socket ->
                    val out = DataOutputStream(BufferedOutputStream(socket.getOutputStream()))
                    for (item in list) {
                        if (interrupted) break
                        // Type 6 items are contacts. They travel as text only: the phone, a
                        // newline, then the name.
                        if (item.type == 6) {
                            frame(out, CONTACT, item.constactPhone.orEmpty() + "\n" + item.constactName.orEmpty())
                        } else {
                            val file = File(item.path.orEmpty())
                            // Paths that are not regular files are skipped and get no progress
                            // call.
                            if (!file.isFile) continue
                            // An app goes under the name it is given, as its package file is base.apk on every phone.
                            frame(out, FILE, "${item.type}\n${file.length()}\n${item.constactName ?: file.name}")
                            file.inputStream().use { it.copyTo(out) }
                        }
                        out.flush()
                        callback.onProgress(item.type, ++counts[item.type])
                    }
                    // When interrupted, FINISH is left out. The receiver's serve then ends the
                    // receive when this connection closes.
                    if (!interrupted) frame(out, FINISH, "")
                    out.flush()
                }
            } catch (e: IOException) {
            }
            // Reached after success, interruption or an IO error alike.
            callback.onFinish()
        }
    }

    // ---- receiver ----

    /** Starts the receiver's server and sends "ownIp:port" to the sender: [onJoined] (main thread) when the sender
     * acknowledges, [onFailed] (main thread) when it cannot be reached. */
    fun join(act: Activity, senderIp: String, ownIp: String, onJoined: () -> Unit, onFailed: () -> Unit) {
        // Stored so that the sender's CONTENT acknowledgement can run it.
        joined = onJoined
        receivedContacts.clear()
        thread {
            try {
                // Port 0 lets the system pick a free port, and the bound port goes into the
                // address sent.
                val p = receiver.listen(0)
                // Only failing to reach the sender calls onFailed. Success shows up later, when
                // the acknowledgement frame arrives.
                send(senderIp, CONTENT, "$ownIp:$p") { main.post(onFailed) }
            } catch (e: IOException) {
                main.post(onFailed)
            }
        }
    }

    fun receiveFiles(act: Activity, l: ProgressListener) {
        // Only records the listener and resets the counters. Frames already arrive through the
        // receiver Endpoint that join opened.
        appContext = act.applicationContext
        folder = act.applicationInfo.loadLabel(act.packageManager).toString()
        receivedCounts.fill(0)
        receiveListener.set(l)
    }

    /** Receive result screen: the receiver's server is closed (the received contacts stay in [receivedContacts]). */
    fun stopReceiver(act: Activity) = receiver.close()

    /** Inserts one received contact into the phone book. */
    fun insertContact(resolver: ContentResolver, name: String, phone: String) {
        // Three inserts in one batch. The first creates a raw contact with no account. The name
        // row and the mobile number row both point to it through back reference 0, the id returned
        // by the first operation.
        val ops = arrayListOf(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build(),
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build(),
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build()
        )
        resolver.applyBatch(ContactsContract.AUTHORITY, ops)
    }

    private fun onReceived(cmd: Int, text: String, input: DataInputStream) {
        when (cmd) {
            // The sender's acknowledgement of join, run on the main thread.
            CONTENT -> joined?.let { main.post(it) }
            FILE -> {
                // The split stops at three parts, so a name that contains newlines stays whole. A
                // header with fewer than two newlines throws, which ends this connection.
                val (type, size, name) = text.split("\n", limit = 3)
                val file = target(type.toInt(), name)
                file.outputStream().use { out ->
                    val buf = ByteArray(64 * 1024)
                    // Reads exactly size bytes from the stream the header came from, leaving the
                    // next frame's command int as the next thing read. Example: size 100000 reads
                    // 65536, then 34464.
                    var left = size.toLong()
                    while (left > 0) {
                        val n = input.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                        if (n < 0) throw IOException("stream ended inside $name")
                        out.write(buf, 0, n)
                        left -= n
                    }
                }
                // Asks the media scanner to index the new file so media apps can list it.
                MediaScannerConnection.scanFile(appContext, arrayOf(file.path), null, null)
                receiveListener.get()?.onProgress(type.toInt(), ++receivedCounts[type.toInt()])
            }
            CONTACT -> {
                // Same phone-then-name order as the sender uses.
                val (phone, name) = text.split("\n", limit = 2)
                receivedContacts.add(ContactItem(name, phone))
                receiveListener.get()?.onProgress(6, ++receivedCounts[6])
            }
            FINISH -> finishReceive()
            CANCEL -> {
                // Ends the progress and closes the open connections, which ends their serve loops.
                finishReceive()
                receiver.closeConnections()
            }
        }
    }

    /**
     * getAndSet(null) lets onFinish run at most once per receiveFiles, whichever of FINISH, CANCEL
     * or a dropped data connection comes first.
     */
    private fun finishReceive() { receiveListener.getAndSet(null)?.onFinish() }

    /** Pictures, Movies, Download or Music, in the app's folder, where the gallery and file apps find it. */
    private fun target(type: Int, name: String): File {
        val dir = when (type) {
            1 -> Environment.DIRECTORY_PICTURES
            2 -> Environment.DIRECTORY_MOVIES
            5 -> Environment.DIRECTORY_MUSIC
            else -> Environment.DIRECTORY_DOWNLOADS
        }
        val parent = File(Environment.getExternalStoragePublicDirectory(dir), folder)
        parent.mkdirs()
        // Only the last path component of the sent name is kept. A file of the same name already
        // in the folder is overwritten.
        return File(parent, File(name).name)
    }

    // ---- wire ----

    /** "ip:port", or a bare ip for the sender's [port]. */
    private fun open(address: String): Socket {
        // The port is taken from after the last colon. i > 0 treats an address with a leading
        // colon as a bare ip.
        val i = address.lastIndexOf(':')
        val to = if (i > 0) InetSocketAddress(address.substring(0, i), address.substring(i + 1).toInt())
        else InetSocketAddress(address, port)
        // Connecting gives up after 5000 ms.
        return Socket().apply { connect(to, 5000) }
    }

    /**
     * Each short command uses its own connection on a new thread, closed after one frame. Errors
     * only reach onError.
     */
    private fun send(address: String, cmd: Int, text: String, onError: (() -> Unit)?) {
        thread {
            try {
                open(address).use { frame(DataOutputStream(it.getOutputStream()), cmd, text) }
            } catch (e: Exception) {
                onError?.invoke()
            }
        }
    }

    private fun frame(out: DataOutputStream, cmd: Int, text: String) {
        // Kotlin encodes in UTF-8 by default. The length written is the byte count, not the
        // character count.
        val bytes = text.toByteArray()
        out.writeInt(cmd)
        out.writeInt(bytes.size)
        out.write(bytes)
        out.flush()
    }

    /** One side's server and its open connections; a data connection that ends without FINISH ends the transfer. */
    private class Endpoint(val onFrame: (Int, String, DataInputStream) -> Unit) {
        @Volatile
        private var server: ServerSocket? = null
        private val sockets = CopyOnWriteArrayList<Socket>()

        /**
         * Returns the bound port, which differs from the argument when the argument is 0.
         */
        fun listen(port: Int): Int {
            close()
            val s = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(port)) }
            server = s
            thread(isDaemon = true) {
                while (true) {
                    // accept throws once the server is closed, and that ends this loop.
                    val c = try { s.accept() } catch (e: IOException) { break }
                    sockets.add(c)
                    thread(isDaemon = true) { serve(c) }
                }
            }
            return s.localPort
        }

        private fun serve(c: Socket) {
            // Tracks whether the last frame was FILE or CONTACT, so a connection that closes after
            // FINISH does not end the receive a second time.
            var data = false
            try {
                val input = DataInputStream(BufferedInputStream(c.getInputStream()))
                while (true) {
                    // A read failure between frames, such as a clean end of stream, is the normal
                    // way out of the loop.
                    val cmd = try { input.readInt() } catch (e: IOException) { break }
                    val bytes = ByteArray(input.readInt())
                    input.readFully(bytes)
                    data = cmd == FILE || cmd == CONTACT
                    // Runs on this connection's thread. For FILE, onFrame consumes the file bytes
                    // from input before the next header is read.
                    onFrame(cmd, String(bytes), input)
                }
            } catch (e: Exception) {
            } finally {
                sockets.remove(c)
                try { c.close() } catch (e: IOException) { }
                // Ends the receive when a connection drops right after a data frame.
                if (data) finishReceive()
            }
        }

        fun closeConnections() {
            // CopyOnWriteArrayList lets serve threads remove their sockets while this loop runs.
            sockets.forEach { try { it.close() } catch (e: IOException) { } }
            sockets.clear()
        }

        fun close() {
            try { server?.close() } catch (e: IOException) { }
            server = null
            closeConnections()
        }
    }
}

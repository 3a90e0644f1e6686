package app.common.core.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a bitmap into the gallery under Pictures/<appName>, synchronously (callers recycle the
 * bitmap right after). Returns where it went, or null when nothing could be written.
 */
object GallerySaver {

    /**
     * Name is IMG_<epoch ms>_<0..999>.jpg.
     */
    private fun fileName() = "IMG_${System.currentTimeMillis()}_${(Math.random() * 1000).toInt()}.jpg"

    /** Android 10 and later: a MediaStore entry, pending until the bytes are written. */
    fun saveScoped(context: Context, appName: String, bitmap: Bitmap): Uri? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName())
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName)
            // A pending entry stays hidden from other apps until the flag is cleared below.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        // Null when the provider refuses the entry; nothing has been written then.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            // Only IS_PENDING is sent on update, so the other columns keep their inserted values.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            uri
        } catch (e: Exception) {
            // The entry made above is removed so a failed save leaves no empty image behind.
            resolver.delete(uri, null, null)
            null
        }
    }

    /** Before Android 10: a file in the public Pictures/<appName> folder, then a media scan. */
    fun saveLegacy(context: Context, appName: String, bitmap: Bitmap): File? {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName)
        // Null when the folder neither exists nor can be created.
        if (!dir.exists() && !dir.mkdirs()) return null
        val file = File(dir, fileName())
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            // The scan runs in the background; this returns before the gallery has indexed the
            // file.
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
            file
        } catch (e: Exception) {
            null
        }
    }
}

/*
 * Encodes text as a QR code with ZXing and copies the module matrix into an ARGB bitmap, one pixel
 * per cell.
 */
package qrcode.core.common.encoder

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/** QR codes as square bitmaps (black modules on white), UTF-8 text. */
object QrCodeGenerator {

    fun encode(content: String, size: Int): Bitmap? = try {
        // UTF-8 lets non-ASCII text be encoded, and margin 1 keeps only a one-module quiet zone.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        // Row-major fill: in a 200-wide matrix, index 205 is x = 5, y = 1.
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    } catch (e: WriterException) {
        // Content the writer rejects yields null, so callers must handle a missing bitmap.
        null
    }
}

// Stand-in for the phone's camera (a device, not rebuilt here): it hands the QR scanner the frames the lens would see.
// Whoever holds a picture in front of it (a test, or the README's run) calls show(bitmap); while a preview is open the
// frame is delivered on the main thread, otherwise it waits for the next preview. Decoding the frame stays in the app.
package stub.camera

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

object CameraPreview {
    private val main = Handler(Looper.getMainLooper())
    private val waiting = ArrayList<Bitmap>()
    private var onFrame: ((Bitmap) -> Unit)? = null

    /** Opens the preview: frames go to [frames] until [stop]. */
    fun start(frames: (Bitmap) -> Unit) = main.post {
        onFrame = frames
        waiting.toList().also { waiting.clear() }.forEach(frames)
    }

    fun stop() = main.post { onFrame = null }

    /** A picture in front of the lens. */
    fun show(frame: Bitmap) = main.post { onFrame?.invoke(frame) ?: waiting.add(frame) }
}

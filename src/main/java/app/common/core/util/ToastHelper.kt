/*
 * Shows short toasts through the application context from any thread, posting to a main-looper
 * Handler when called off the main thread; a null message shows nothing.
 */
package app.common.core.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.qposw.jkslw.ncjdj.App

/** Short toasts on the main thread with the application context. */
object ToastHelper {
    private val main = Handler(Looper.getMainLooper())

    fun show(msg: CharSequence?) {
        if (msg == null) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show()
        } else {
            main.post { Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show() }
        }
    }
}

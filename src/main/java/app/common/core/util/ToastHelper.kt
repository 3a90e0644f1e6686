package app.common.core.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.qposw.jkslw.ncjdj.App

/**
 * Short toasts on the main thread with the application context; all the names the screens use
 * show the same toast.
 */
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

    fun showToast(msg: CharSequence?) = show(msg)
    fun showSaved(msg: CharSequence?) = show(msg)
    fun selected(msg: CharSequence?) = show(msg)
    fun getInstance(msg: String) = show(msg)
}

/** Shows a short toast. */
fun selected(msg: String) = ToastHelper.show(msg)

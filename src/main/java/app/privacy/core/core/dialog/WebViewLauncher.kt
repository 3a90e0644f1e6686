package app.privacy.core.core.dialog

import android.content.Context
import android.content.Intent

import com.webview.host.ui.activity.WebViewActivity

object WebViewLauncher{

    /**
     * Puts url, title and type on the Intent as extras for WebViewActivity; a null url or title is
     * stored as null.
     */
    fun openWebView(context: Context?, url: String?, title: String?, type: Int = 0) {
        val intent = Intent().apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("type", type)
            // context must be non-null; a null context throws here before the activity is started.
            setClass(context!!, WebViewActivity::class.java)
        }
        context!!.startActivity(intent)
    }
}

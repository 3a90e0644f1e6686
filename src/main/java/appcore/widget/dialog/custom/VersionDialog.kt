/*
 * Builds a version offer on the settings-confirm layout. The title is "V" plus versionId and the
 * body is the release notes. The cancel button is relabelled as "later" and the confirm button as
 * "update". Update opens downloadUrl in an ACTION_VIEW intent. mustUpdate controls three things:
 * whether the dialog can be cancelled, whether the later button is shown, and whether update
 * closes the dialog.
 */
package appcore.widget.dialog.custom

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.privolix.replacement.hjzstch.R

/**
 * Offers a newer version: its name and notes, "update" opens the download link. A required update
 * cannot be put off or cancelled.
 */
class VersionDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Shares the confirm dialog's layout, so tv_cancel and tv_sure are relabelled below
        // instead of having their own ids.
        setContentView(R.layout.dialog_settings_confirm)
        // With mustUpdate true, back and outside taps no longer dismiss the dialog.
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        val later = findViewById<TextView>(R.id.tv_cancel)
        later.text = "以后再说"
        later.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        later.setOnClickListener { dismiss() }
        val update = findViewById<TextView>(R.id.tv_sure)
        update.text = "立即更新"
        update.setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // A required update leaves the dialog open after the link is launched, so the user
            // finds it again on returning to the app.
            if (!mustUpdate) dismiss()
        }
    }
}

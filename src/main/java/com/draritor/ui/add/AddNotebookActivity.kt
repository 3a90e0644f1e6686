/*
 * Edits one notebook entry, either new or existing, that Launcher.start hands over through static
 * fields. onLoadData treats an entry whose position is 0 as new and gives it the next free
 * position; any other entry fills the fields and shows the delete button. Two text watchers enable
 * the save button only while both the title and the content hold text. The save, picture and
 * delete actions each run inside an AdBannerLoader.showAd callback. Saving writes the fields into
 * the shared bean, stores it, reports "add" to the callback and finishes; deleting reports
 * "delete" instead.
 */
package com.draritor.ui.add

import app.ads.core.core.AdBannerLoader
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseActivity2
import app.common.core.util.ClickBinder
import app.common.core.util.StatusBarHelper
import app.common.core.util.put
import app.common.core.util.ToastHelper
import app.main.core.core.notebook.Notebook
import app.main.core.core.notebook.NotebookDeleteDialog
import app.main.core.core.notebook.NotebookDeleteDialog.OnDeleteListener
import app.main.core.core.notebook.NotebookStore
import app.common.core.base.event.EventMessage
import app.common.core.base.event.StringCallback
class AddNotebookActivity : BaseActivity2() {


    /**
     * Set in onLoadData and stays 0 until then; a new entry gets the store's largest position plus
     * one, so a max of 4 gives 5 and an empty store gives 1.
     */
    private var position = 0
    /**
     * Taken unchanged from the bean in both branches of onLoadData, and written back on save.
     */
    private var dateTimeParts: IntArray? = null
    /**
     * The current picture; null means none, which updatePictureViews shows as the add button
     * alone.
     */
    private var picture: EventMessage? = null
    /**
     * Filled only for existing entries; saveNotebook reads the EditTexts directly, not title or
     * content.
     */
    private var title: String? = ""
    private var content: String? = ""

    private var pictureDialog: PictureSelectDialog? = null


    /**
     * The bean and callback are held statically because start() passes nothing through the Intent;
     * a second start() before this screen reads them replaces both. onDestroy drops them once the
     * screen finishes.
     */
    companion object Launcher {
        private var notebook: Notebook? = null
        private var callback: StringCallback? = null

        fun start(activity: Activity, notebook: Notebook, callback: StringCallback?) {
            this.notebook = notebook
            this.callback = callback

            activity.startActivity(Intent(activity, AddNotebookActivity::class.java))
        }
    }

    /**
     * Creates the dialog once but sets its listener on every call, so a dialog restored by the
     * fragment manager reports to this activity instance; it is not shown while the screen is
     * finishing.
     */
    private fun showPictureDialog() {
        if (pictureDialog == null) {
            pictureDialog = PictureSelectDialog.newInstance(this)
        }

        pictureDialog!!.listener = object : PictureSelectDialog.OnPictureSelectListener {
            override fun onPictureSelected(picture: EventMessage) {
                pictureDialog!!.dismiss()

                // The picture is applied only inside the showAd block, so the preview changes only
                // if that block runs.
                AdBannerLoader.showAd(this@AddNotebookActivity) {
                    this@AddNotebookActivity.picture = picture
                    updatePictureViews()
                }
            }
        }

        if (!isFinishing) {
            pictureDialog!!.showSafely(supportFragmentManager, "notebookPictureDialog")
        }
    }

    /**
     * Records the position in the store before filling the bean. The title and content are read
     * from the EditTexts at save time. If notebook is null, no fields are set and nothing is
     * saved, but the callback still gets "add" and the screen still finishes.
     */
    private fun saveNotebook() {
        NotebookStore.recordPosition(position)
        notebook?.position = position
        notebook?.dateTimeParts = dateTimeParts
        notebook?.title = findViewById<EditText>(R.id.et_add_notebook_title).text.toString()
        notebook?.content = findViewById<EditText>(R.id.et_add_notebook_content).text.toString()
        notebook?.picture = picture

        notebook?.let { NotebookStore.saveNotebook(it) }


        callback?.onResult("add")
        finish()
    }

    override fun onLoadData() {
        AdBannerLoader.load(this, findViewById<FrameLayout>(R.id.fl_container))


        // A null notebook makes this comparison false, so it takes the else branch and position
        // becomes 0.
        if (notebook?.position == 0) {
            // With an empty list the first entry gets 1; otherwise the store's max is used, so
            // entries at 1 and 3 make the new one 4.
            position = if (NotebookStore.getNotebookList().size == 0) 1 else NotebookStore.maxPosition() + 1
            dateTimeParts = notebook?.dateTimeParts
        } else {
            // The delete button shows only for entries that already have a position.
            findViewById<View>(R.id.iv_delete).visibility = View.VISIBLE
            position = notebook?.position ?: 0
            dateTimeParts = notebook?.dateTimeParts

            title = notebook?.title
            content = notebook?.content
            picture = notebook?.picture

            findViewById<EditText>(R.id.et_add_notebook_title).setText(title)
            findViewById<EditText>(R.id.et_add_notebook_content).setText(content)

            // Focus is cleared after setText, so an existing entry opens with neither field
            // focused.
            findViewById<EditText>(R.id.et_add_notebook_title).clearFocus()
            findViewById<EditText>(R.id.et_add_notebook_content).clearFocus()
        }

        updatePictureViews()
    }

    /**
     * Shows either the preview and its delete button, or the add button. The preview drawable is
     * cleared when there is no picture or no resId, so an earlier image does not stay visible.
     */
    private fun updatePictureViews() {
        if (picture == null) {
            findViewById<ImageView>(R.id.iv_notebook_picture_show).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_notebook_picture_delete).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_notebook_picture_add).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notebook_picture_show).setImageDrawable(null) // 清除旧图片资源
        } else {
            findViewById<ImageView>(R.id.iv_notebook_picture_show).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notebook_picture_delete).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notebook_picture_add).visibility = View.GONE
            if (picture?.resId != null) {
                findViewById<ImageView>(R.id.iv_notebook_picture_show).setImageResource(
                    picture!!.resId
                ) // 设置新图片资源
            } else {
                findViewById<ImageView>(R.id.iv_notebook_picture_show).setImageDrawable(null)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_add_notebook
    }

    /**
     * Only a finishing screen drops the static bean and callback; a screen destroyed to be
     * recreated keeps them for the new instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            notebook = null
            callback = null
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        "isFirst".put(true)
        "isFirst5".put(true)
        "isFirst6".put(true)
        // A picture dialog restored with the screen gets its listener back.
        pictureDialog = supportFragmentManager.findFragmentByTag("notebookPictureDialog") as PictureSelectDialog?
        pictureDialog?.let { showPictureDialog() }

        StatusBarHelper.titleBar(this, findViewById<RelativeLayout>(R.id.rl_add_notebook_top))

        ClickBinder.bind(findViewById<ImageView>(R.id.iv_add_notebook_back)) {
            finish()
        }

        ClickBinder.bind(findViewById<ImageView>(R.id.iv_notebook_picture_add)) {
            AdBannerLoader.showAd(this@AddNotebookActivity) {  // 打开图片选择对话框
                showPictureDialog()
            }
        }

        // The button's state is only changed on edits, so the save click checks both fields again
        // itself.
        findViewById<EditText>(R.id.et_add_notebook_title).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 根据输入启用或禁用保存按钮
                findViewById<TextView>(R.id.tv_add_notebook_save).isEnabled = validateInput()
            }
        })

        findViewById<EditText>(R.id.et_add_notebook_content).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // 根据输入启用或禁用保存按钮
                findViewById<TextView>(R.id.tv_add_notebook_save).isEnabled = validateInput()
            }
        })

        // An empty title is checked first, then an empty content; each shows a toast and returns
        // before any ad is shown.
        ClickBinder.bind(findViewById<TextView>(R.id.tv_add_notebook_save)) {
            if (findViewById<EditText>(R.id.et_add_notebook_title).text.toString().isEmpty()) {
                ToastHelper.show("请编辑云签标题")
                return@bind
            }

            if (findViewById<EditText>(R.id.et_add_notebook_content).text.toString().isEmpty()) {
                ToastHelper.show("请编辑云签内容")
                return@bind
            }

            // 保存数据并通知需要更新
            AdBannerLoader.showAd(this@AddNotebookActivity) {
                saveNotebook()
            }
        }

        // Removing the picture only clears the local field; the bean is not changed until
        // saveNotebook runs.
        ClickBinder.bind(
            findViewById<ImageView>(R.id.iv_notebook_picture_delete)
        ) {
            AdBannerLoader.showAd(this@AddNotebookActivity) {
                picture = null

                updatePictureViews()
            }
        }

        // Confirming the dialog deletes the bean from the store, reports "delete" and finishes;
        // with a null notebook, confirming does nothing.
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_delete)) {
            AdBannerLoader.showAd(this@AddNotebookActivity) {
                val dialog = NotebookDeleteDialog(this@AddNotebookActivity)
                dialog.listener = object : OnDeleteListener {
                    override fun delete() {

                        notebook?.run {
                            NotebookStore.deleteNotebook(this)

                            // 通知需要更新
                            callback?.onResult("delete")

                            finish()
                        }

                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * Both fields must hold at least one character; a title that is only spaces still passes.
     */
    private fun validateInput(): Boolean {
        return findViewById<EditText>(R.id.et_add_notebook_title).text.length > 0 && findViewById<EditText>(
            R.id.et_add_notebook_content
        ).text.length > 0
    }
}

package com.taltaza.fjdkd.uiddjk.lifrksk

import appcore.config.common.store.AppConfigStore
import app.common.core.util.PermissionHelper
import android.content.Intent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.core.core.AdBannerLoader
import app.common.core.base.event.StringCallback
import app.common.core.util.ClickBinder
import app.common.core.util.KeyValueStore
import app.main.core.core.notebook.NotebookStore
import app.main.core.core.notebook.Notebook
import com.draritor.ui.add.AddNotebookActivity
import com.draritor.ui.add.NotebookItemAdapter
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseFragment
import java.util.Calendar

/**
 * Photo-tools tab: the three picture tools, then the notebook ("云签") list with its add action.
 */
class FourthTabFragment : BaseFragment() {
    private val notebookAdapter = NotebookItemAdapter()

    // AddNotebookActivity reports "add" or "delete"; either way the list is read again.
    private val reload = object : StringCallback {
        override fun onResult(value: String) = loadNotebooks()
    }

    override fun getLayoutId(): Int = R.layout.fragment_fourth_tab

    override fun onResume() {
        super.onResume()
        // One-shot banner flag, re-armed by PhotoPickerActivity and AddNotebookActivity.
        if (KeyValueStore.getBoolean("isFirst6")) {
            KeyValueStore.putBoolean("isFirst6", false)
            AdBannerLoader.load(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_n))
        }
    }

    override fun setupViews() {
        // Set while the view is built, so the first resume afterwards loads the banner. onResume
        // clears it, so later resumes skip the banner until the flag is set again.
        KeyValueStore.putBoolean("isFirst6", true)
        // contentType 1 collage, 2 nine-grid crop, 3 watermark; each behind the agreement and storage access.
        listOf(R.id.tv_tool_puzzle to 1, R.id.tv_tool_crop to 2, R.id.tv_tool_watermark to 3).forEach { (id, type) ->
            ClickBinder.bind(requireView().findViewById(id), ClickBinder.ClickAction {
                AppConfigStore.checkAgreement(requireActivity()) {
                    // The picker starts inside both callbacks, so the agreement check always comes
                    // before the storage request.
                    PermissionHelper.request(requireActivity(), PermissionHelper.storagePermissions(), 2) {
                        startActivity(Intent(requireContext(), PhotoPickerActivity::class.java).putExtra("contentType", type))
                    }
                }
            })
        }
        val rvNotebooks = requireView().findViewById<RecyclerView>(R.id.rv_notebook)
        rvNotebooks.layoutManager = LinearLayoutManager(requireContext())
        rvNotebooks.adapter = notebookAdapter
        // Opens the tapped notebook in the editor. reload refreshes the list when the editor
        // reports back.
        notebookAdapter.setOnItemClickListener { _, _, position ->
            AddNotebookActivity.start(requireActivity(), notebookAdapter.data[position], reload)
        }
        // A new notebook starts stamped with the current time.
        ClickBinder.bind(requireView().findViewById(R.id.tv_notebook_add), ClickBinder.ClickAction {
            AddNotebookActivity.start(requireActivity(), Notebook(dateTimeParts = nowParts()), reload)
        })
        // First fill of the list. Later fills come only through reload.
        loadNotebooks()
    }

    private fun loadNotebooks() = notebookAdapter.setList(NotebookStore.getNotebookList())

    // [year, month, day, hour of day, hour on the 12-hour clock, minute]: the row shows "M/d" and "上午/下午h:m".
    private fun nowParts(): IntArray = Calendar.getInstance().run {
        // Calendar.MONTH counts from 0, hence the +1. HOUR gives 0–11 with 0 at noon and midnight,
        // and (h + 11) % 12 + 1 maps it onto 1–12: 0 gives 11 % 12 + 1 = 12, and 5 gives 16 % 12 +
        // 1 = 5.
        intArrayOf(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH),
            get(Calendar.HOUR_OF_DAY), (get(Calendar.HOUR) + 11) % 12 + 1, get(Calendar.MINUTE))
    }
}

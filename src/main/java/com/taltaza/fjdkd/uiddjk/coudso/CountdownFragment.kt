/*
 * Countdown tab backed by CountdownRepository in a vertical RecyclerView. A row click or the add
 * button opens EventEditActivity. Each row's top and delete buttons act on the repository
 * directly. Every change made here is followed by a full reload, and onResume reloads too, so the
 * list is rebuilt from the repository after local edits and on each return to the tab.
 */
package com.taltaza.fjdkd.uiddjk.coudso

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.util.ClickBinder
import app.countdown.main.page.event.model.CountdownBean
import app.ui.view.widget.dialog.common.DeleteDialog
import com.privolix.replacement.hjzstch.R
import com.taltaza.fjdkd.uiddjk.coudso.ui.core.core.dialog.storage.CountdownRepository
import com.taltaza.fjdkd.uiddjk.nakdkde.BaseFragment

/**
 * 倒计时 tab: the saved events; add, edit, delete and pin to top.
 */
class CountdownFragment : BaseFragment() {
    private val eventAdapter = CountdownAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_countdown

    override fun setupViews() {
        val rvEvents = requireView().findViewById<RecyclerView>(R.id.rv_countdown)
        rvEvents.layoutManager = LinearLayoutManager(requireContext())
        rvEvents.adapter = eventAdapter
        // id 0 marks a new event; EventEditActivity gives it the next id when saving.
        ClickBinder.bind(requireView().findViewById(R.id.tv_add), ClickBinder.ClickAction {
            EventEditActivity.start(requireActivity(), CountdownBean(id = 0))
        })
        eventAdapter.setOnItemClickListener { _, _, position ->
            EventEditActivity.start(requireActivity(), eventAdapter.data[position])
        }
        // BaseQuickAdapter fires child clicks only for ids registered here, so both buttons must
        // be listed for the listener below to hear them.
        eventAdapter.addChildClickViewIds(R.id.tv_top, R.id.tv_delete)
        eventAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = eventAdapter.data[position]
            // Any child other than tv_top is tv_delete, since those are the only two registered
            // ids.
            if (view.id == R.id.tv_top) {
                // The new order comes from the repository on reload; the row is not moved inside
                // the adapter.
                CountdownRepository.moveToTop(bean)
                loadEvents()
            } else {
                val dialog = DeleteDialog(requireActivity())
                // Removal happens only inside the dialog's delete callback, followed by a reload.
                dialog.setListener(object : DeleteDialog.OnDeleteListener {
                    override fun delete() {
                        CountdownRepository.removeCountdown(bean)
                        loadEvents()
                    }
                })
                dialog.show()
            }
        }
    }

    // EventEditActivity returns no result, so the list is read again whenever the tab comes back.
    override fun onResume() {
        super.onResume()
        loadEvents()
    }

    private fun loadEvents() {
        // setList replaces the adapter's whole data set with the freshly loaded list.
        eventAdapter.setList(CountdownRepository.loadCountdownList())
    }
}

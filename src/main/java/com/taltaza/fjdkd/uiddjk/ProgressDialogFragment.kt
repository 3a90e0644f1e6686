/*
 * Shows a progress dialog whose message is set by showProgress, falling back to a default loading
 * string. Views inside it are cached by id, and the cache is emptied in onDestroyView.
 */
package com.taltaza.fjdkd.uiddjk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.privolix.replacement.hjzstch.R

class ProgressDialogFragment : DialogFragment() {
    /**
     * This is read in onViewCreated, so it must be set before the view is created; null selects
     * the default text.
     */
    var messageResId: Int? = null
    var viewCache = mutableMapOf<Int, View>()

    companion object Factory {
        fun newInstance() = ProgressDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.tvMessage) as TextView).text = getString(messageResId ?: R.string.progress_loading)
    }

    fun showProgress(fragmentManager: FragmentManager, @StringRes messageRes: Int, cancelable: Boolean) {
        this.messageResId = messageRes
        isCancelable = cancelable
        try {
            // Any exception from show is printed and swallowed, so the caller is not told when the
            // dialog fails to appear.
            this.show(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    // Finds a view by id inside the fragment's view and caches it
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            // The return inside getOrPut leaves findCachedView without storing anything, so a
            // missing view, or a missing fragment view, is looked up again next time.
            view?.findViewById<View>(viewId) ?: return null
        }
    }
}

package com.taltaza.fjdkd.uiddjk.nakdkde

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment base: inflates getLayoutId(), sets the views up once they exist, and loads data the
 * first time the fragment is visible (first resume, or shown again after being hidden).
 */
abstract class BaseFragment : Fragment() {
    private var loaded = false

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset for every new view, so a recreated view loads again on its next visible resume.
        loaded = false
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment waits for onHiddenChanged instead.
        if (!isHidden) lazyLoad()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment that is shown while not resumed leaves the load to onResume.
        if (!hidden && isResumed) lazyLoad()
    }

    private fun lazyLoad() {
        if (loaded) return
        // The flag is set before onLazyLoad runs, so a nested call can't load twice.
        loaded = true
        onLazyLoad()
    }

    open fun setupViews() {}
    open fun onLazyLoad() {}
}

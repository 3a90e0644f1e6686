package com.framework.base.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

/**
 * Activity base with a view model: layout, then the view model from createViewModel(), then
 * initView, observeViewModel and initData.
 */
abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {

    lateinit var viewModel: VM

    abstract val layoutId: Int

    abstract fun createViewModel(): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // viewModel is lateinit and only set here, after the layout; reading it before onCreate
        // throws.
        viewModel = createViewModel()
        initView(savedInstanceState)
        // Observers are attached after initView and before initData, so they already see what
        // initData loads.
        observeViewModel()
        initData()
    }

    open fun initView(savedInstanceState: Bundle?) {}
    open fun observeViewModel() {}
    open fun initData() {}
}

package com.taltaza.fjdkd.uiddjk.nakdkde

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Function-style activity base: subclasses give the layout and override the hooks they need.
 * onCreate runs onPrepare, sets the layout, then the title bar, view and data hooks in that order.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so onPrepare can't find views yet.
        onPrepare()
        setContentView(getLayoutId())
        initTitleBar()
        initView(savedInstanceState)
        // Both initData variants always run, the one without arguments first.
        initViews()
        initData()
        initData(savedInstanceState)
        onLoadData()
        onAfterCreate()
    }

    open fun onPrepare() {}
    open fun initTitleBar() {}
    open fun initView(savedInstanceState: Bundle?) {}
    open fun initViews() {}
    open fun initData() {}
    open fun initData(savedInstanceState: Bundle?) {}
    open fun onLoadData() {}
    open fun onAfterCreate() {}
}

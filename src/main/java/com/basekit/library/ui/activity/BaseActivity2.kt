package com.basekit.library.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity base of the settings screen: layout, then initView, then loadData.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so initView can find views; loadData then runs once the views
        // exist.
        setContentView(getLayoutId())
        initView(savedInstanceState)
        loadData()
    }

    open fun initView(savedInstanceState: Bundle?) {}
    open fun loadData() {}
}

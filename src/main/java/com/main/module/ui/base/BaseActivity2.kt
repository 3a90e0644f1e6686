package com.main.module.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity base whose layout is a property: onPrepare runs before the layout is set, initView after.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onPrepare runs before setContentView, so work that must happen before the content is set
        // belongs there.
        onPrepare()
        setContentView(layoutId)
        initView(savedInstanceState)
    }

    open fun onPrepare() {}
    open fun initView(savedInstanceState: Bundle?) {}
}

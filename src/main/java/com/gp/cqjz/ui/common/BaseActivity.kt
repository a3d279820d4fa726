/*
 * Base for activities that set their layout and then run initViews before initData during
 * onCreate. Pressing up closes the activity.
 */
package com.gp.cqjz.ui.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout, then calls initViews and initData in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Views are set up first so that initData can fill widgets that already exist.
        initViews()
        initData()
    }

    /**
     * Up finishes this activity rather than starting a parent one.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}

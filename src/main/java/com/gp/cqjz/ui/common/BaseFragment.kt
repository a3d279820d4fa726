/*
 * Base for fragments that inflate getLayoutId, call onInit after each view creation and call
 * onLazyLoad on the first resume only. onInit runs again whenever the view is recreated, while
 * loaded limits onLazyLoad to one call per fragment instance.
 */
package com.gp.cqjz.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * onInit runs once the view exists; onLazyLoad the first time the fragment shows.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Held only in memory, so a new fragment instance lazy-loads again.
     */
    private var loaded = false

    protected abstract fun getLayoutId(): Int

    protected abstract fun onInit()

    protected abstract fun onLazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInit()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }
}

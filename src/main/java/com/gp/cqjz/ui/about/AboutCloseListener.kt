/*
 * Closes the given AboutActivity on any click, whichever view was tapped.
 */
package com.gp.cqjz.ui.about

import android.view.View

internal class AboutCloseListener constructor(private val aboutActivity: AboutActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        aboutActivity.finish()
    }
}

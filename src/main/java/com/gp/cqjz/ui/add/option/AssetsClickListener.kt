/*
 * Opens the fragment's list dialog on any click, whichever view fired it.
 */
package com.gp.cqjz.ui.add.option

import android.view.View

internal class AssetsClickListener(val fragment: OptionFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.showListDialog()
    }
}

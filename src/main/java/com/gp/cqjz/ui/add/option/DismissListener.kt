/*
 * When a dialog is dismissed, restores the fragment's label state through resetLabelState.
 */
package com.gp.cqjz.ui.add.option

import android.content.DialogInterface

internal class DismissListener(val fragment: OptionFragment): DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        fragment.resetLabelState()
    }
}

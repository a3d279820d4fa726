/*
 * When the popup menu closes, it detaches the fragment's label observers first and then resets
 * label state.
 */
package com.gp.cqjz.ui.add.option

import androidx.appcompat.widget.PopupMenu

internal class MenuDismissListener(val fragment: OptionFragment): PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu?) {
        fragment.getLabelsLiveData()?.removeObservers(fragment)
        fragment.resetLabelState()
    }
}

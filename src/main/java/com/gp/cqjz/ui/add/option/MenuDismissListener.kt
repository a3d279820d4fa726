package com.gp.cqjz.ui.add.option

import androidx.appcompat.widget.O00OO0O

internal class MenuDismissListener(val fragment: OptionFragment): O00OO0O.O000000o {
    override fun O000000o() {
        // Detaches label observers first so later label changes do not show the list again.
        fragment.getLabelsLiveData()?.removeObservers(fragment)
        fragment.resetLabelState()
    }
}

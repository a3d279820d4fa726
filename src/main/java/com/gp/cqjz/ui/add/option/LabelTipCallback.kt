/*
 * Run with the tip dialog, it resets label state and stops the fragment observing the labels
 * LiveData.
 */
package com.gp.cqjz.ui.add.option

import com.afollestad.materialdialogs.MaterialDialog

internal class LabelTipCallback(val fragment: OptionFragment): (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.resetLabelState()
        fragment.getLabelsLiveData()?.removeObservers(fragment)
    }
}

/*
 * Run with the list dialog's tip, it resets label state and detaches the fragment's observers from
 * the assets LiveData.
 */
package com.gp.cqjz.ui.add.option

import com.afollestad.materialdialogs.MaterialDialog

internal class ListDialogTipCallback(val fragment: OptionFragment): (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.resetLabelState()
        fragment.getAssetsLiveData()?.removeObservers(fragment)
    }

}

package com.gp.cqjz.ui.add.option

import com.gp.ledger.Callback

internal class ListDialogTipCallback(val fragment: OptionFragment): Callback<com.afollestad.materialdialogs.O000000o,Unit> {
    override fun invoke(dialog: com.afollestad.materialdialogs.O000000o) {
        // Clears asset observers, not label ones, so closing this tip stops list updates.
        fragment.resetLabelState()
        fragment.getAssetsLiveData()?.removeObservers(fragment)
    }

}

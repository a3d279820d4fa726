package com.gp.cqjz.ui.add.option

import com.gp.ledger.Callback

internal class LabelTipCallback(val fragment: OptionFragment): Callback<com.afollestad.materialdialogs.O000000o, Unit> {
    /**
     * Closing the tip also detaches label observers, so no list appears afterwards.
     */
    override fun invoke(dialog: com.afollestad.materialdialogs.O000000o) {
        fragment.resetLabelState()
        fragment.getLabelsLiveData()?.removeObservers(fragment)
    }
}

package com.gp.cqjz.ui.add.option

import com.gp.ledger.Callback

/**
 * Forwards a chosen NoAccount entry to the fragment's own handler.
 */
internal class NoAccountSelectCallback(val fragment: OptionFragment): Callback<NoAccount, Unit> {
    override fun invoke(noAccount: NoAccount) {
        fragment.onNoAccountSelected(noAccount)
    }
}

/*
 * Passes a selected NoAccount entry on to the fragment's onNoAccountSelected.
 */
package com.gp.cqjz.ui.add.option


internal class NoAccountSelectCallback(val fragment: OptionFragment): (NoAccount) -> Unit {
    override fun invoke(noAccount: NoAccount) {
        fragment.onNoAccountSelected(noAccount)
    }
}

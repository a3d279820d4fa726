/*
 * Chooses what the label area shows: a non-empty list goes to showLabelList, while a null or empty
 * list shows the tip instead.
 */
package com.gp.cqjz.ui.add.option

import androidx.lifecycle.Observer
import com.gp.cqjz.database.entity.Label

internal class LabelListObserver(val fragment: OptionFragment): Observer<List<Label>?> {
    override fun onChanged(list: List<Label>?) {
        if (list != null && list.isNotEmpty()) {
            fragment.showLabelList(list)
        } else {
            fragment.showLabelTip()
        }
    }

}

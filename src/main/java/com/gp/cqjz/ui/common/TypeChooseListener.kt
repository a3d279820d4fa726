package com.gp.cqjz.ui.common

import android.widget.RadioGroup
import com.gp.ledger.R

/**
 * The left button shows the first page, the right one the second.
 */
class TypeChooseListener(private val activity: AbsTwoTabActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        AbsTwoTabActivity.getViewPager(activity).currentItem = if (checkedId == R.id.rbLeft) 0 else 1
    }
}

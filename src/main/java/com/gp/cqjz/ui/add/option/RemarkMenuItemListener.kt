/*
 * Copies the chosen popup item's title into the remark field, puts the cursor at its end, hides
 * the keyboard and runs remarkAction if it is set.
 */
package com.gp.cqjz.ui.add.option

import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.PopupMenu
import com.gp.ledger.R
import com.gp.cqjz.utill.KeyboardUtils

internal class RemarkMenuItemListener(val fragment: OptionFragment): PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val etRemark=fragment.requireView().findViewById<EditText>(R.id.edtRemark)
        etRemark.setText(item.title)
        // Selecting at the text length puts the cursor after the copied title, for example at
        // index 5 for a five-character title.
        fragment.requireView().findViewById<EditText>(R.id.edtRemark).setSelection(fragment.requireView().findViewById<EditText>(R.id.edtRemark).text.length)
        KeyboardUtils.hideKeyboard(fragment.requireView().findViewById(R.id.edtRemark))
        fragment.remarkAction?.invoke()
        return false
    }
}

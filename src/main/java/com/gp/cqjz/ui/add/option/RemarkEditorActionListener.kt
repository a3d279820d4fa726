/*
 * On any editor action in the remark field, it hides the keyboard and then runs the fragment's
 * remarkAction if one is set.
 */
package com.gp.cqjz.ui.add.option

import android.view.KeyEvent
import android.widget.TextView
import com.gp.ledger.R
import com.gp.cqjz.utill.KeyboardUtils

internal class RemarkEditorActionListener(val fragment: OptionFragment): TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        KeyboardUtils.hideKeyboard(fragment.requireView().findViewById(R.id.edtRemark))
        fragment.remarkAction?.invoke()
        // Returning false leaves the action unconsumed, so the editor's own handling still runs.
        return false
    }
}

package com.afollestad.materialdialogs.input

import android.annotation.SuppressLint
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.google.android.material.textfield.TextInputLayout
import com.gp.ledger.DialogUtils
import com.gp.ledger.TextWatcherUtils
import com.gp.ledger.ViewUtils
import com.gp.ledger.onShow

fun MaterialDialog.O000000o(): EditText? {
    val view = ViewUtils.getCustomView(this) as? TextInputLayout
    return view?.editText
}

@SuppressLint("CheckResult")
fun MaterialDialog.input(
    hintRes: Int? = null,
    callback: ((MaterialDialog, CharSequence) -> Unit)?
): MaterialDialog {
    ViewUtils.setCustomView(this, viewRes = R.layout.md_dialog_stub_input)
    onShow(callback = { O000000o()?.requestFocus() })
    // A positive button label the caller has already set is kept.
    if (!DialogUtils.hasPositiveButton(this)) positiveButton(android.R.string.ok)
    positiveButton(click = { dialog ->
        callback?.invoke(dialog, O000000o()?.text ?: "")
    })
    val res = windowContext.resources
    // If the custom view is not a TextInputLayout with an edit text, the hint, input type and
    // button state are left unset.
    val inputField = O000000o() ?: return this
    // Starts disabled; the watcher below enables it only while the text is non-empty.
    DialogUtils.setActionButtonEnabled(this, WhichButton.POSITIVE, false)
    inputField.hint =
        hintRes?.let { res.getString(it) }
    inputField.inputType = 1
    // The entered text is only delivered through the positive button
    val waitForPositiveButton = true
    TextWatcherUtils.onTextChanged(inputField) { text ->
        DialogUtils.setActionButtonEnabled(this, WhichButton.POSITIVE, text.isNotEmpty())
        if (!waitForPositiveButton) callback?.invoke(this, text)
    }
    return this
}

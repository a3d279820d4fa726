/*
 * Adds a single-line text input to a MaterialDialog: input inflates a stub layout as the custom
 * view, and getInputField reads the EditText back out only when that view is a TextInputLayout.
 * The positive button starts disabled and is enabled only while the field holds text. The callback
 * receives the text when the positive button is clicked.
 */
package com.afollestad.materialdialogs.input

import android.annotation.SuppressLint
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.google.android.material.textfield.TextInputLayout
import com.afollestad.materialdialogs.actions.hasActionButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.callbacks.onShow
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.utils.MDUtil.textChanged

fun MaterialDialog.getInputField(): EditText? {
    val view = getCustomView() as? TextInputLayout
    return view?.editText
}

@SuppressLint("CheckResult")
fun MaterialDialog.input(
    hintRes: Int? = null,
    callback: ((MaterialDialog, CharSequence) -> Unit)?
): MaterialDialog {
    customView(viewRes = R.layout.md_dialog_stub_input)
    onShow({ getInputField()?.requestFocus() })
    // Adds an OK label only when no positive button exists yet.
    if (!hasActionButton(WhichButton.POSITIVE)) positiveButton(android.R.string.ok)
    positiveButton(click = { dialog ->
        callback?.invoke(dialog, getInputField()?.text ?: "")
    })
    val res = windowContext.resources
    // When the custom view yields no EditText, the dialog is returned without disabling the button
    // or installing the hint and text listener.
    val inputField = getInputField() ?: return this
    setActionButtonEnabled(WhichButton.POSITIVE, false)
    inputField.hint =
        hintRes?.let { res.getString(it) }
    inputField.inputType = 1
    // The entered text is only delivered through the positive button
    val waitForPositiveButton = true
    inputField.textChanged { text ->
        setActionButtonEnabled(WhichButton.POSITIVE, text.isNotEmpty())
        if (!waitForPositiveButton) callback?.invoke(this, text)
    }
    return this
}

package com.gp.cqjz.view

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/**
 * The number keyboard in a dialog, starting from value; confirm hands the text on and closes it.
 */
class KeyboardDialog(context: Context, value: String?, showNegate: Boolean, onConfirm: (String) -> Unit) :
    AppCompatDialog(context) {

    private val keyboard = KeyboardView(context)

    init {
        setContentView(keyboard)
        keyboard.text = value ?: ""
        keyboard.setNegateVisible(showNegate)
        keyboard.setOnConfirmListener {
            onConfirm(it)
            dismiss()
        }
    }
}

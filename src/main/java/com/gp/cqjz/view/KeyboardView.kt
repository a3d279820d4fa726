/*
 * A keypad for amounts, inflated from layout_keyboard around the EditText that holds the text.
 * Each key gets its own listener object given this view, and the digit keys also get the input,
 * the key array and their index. appendDigit holds the rules for typing a digit or point, and
 * confirmInput hands text to the listener set by setOnConfirmListener.
 */
package com.gp.cqjz.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.gp.ledger.R

/**
 * A number keyboard for money: digits, a decimal point, backspace (a long press clears), negate and
 * confirm.
 */
class KeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Null until setOnConfirmListener is called.
     */
    private var onConfirm: ((String) -> Unit)? = null

    var text: String
        get() = findViewById<EditText>(R.id.editInput).text.toString()
        set(value) {
            val input = findViewById<EditText>(R.id.editInput)
            input.setText(value)
            // Puts the cursor at the end so further keys append.
            input.setSelection(value.length)
        }

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.layout_keyboard, this)
        val input = findViewById<EditText>(R.id.editInput)
        // Order matters: each listener gets its index, so digits 0 to 9 sit at their own index and
        // the point at 10.
        val keys = intArrayOf(
            R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9, R.id.keyDot
        ).map { findViewById<TextView>(it) }.toTypedArray()
        for (index in keys.indices) {
            keys[index].setOnClickListener(DigitClickListener(this, input, keys, index))
        }
        val backspace = findViewById<View>(R.id.keyBackspace)
        backspace.setOnClickListener(BackspaceClickListener(this, input))
        backspace.setOnLongClickListener(ClearLongClickListener(this, input))
        findViewById<View>(R.id.keyNegate).setOnClickListener(NegateClickListener(this))
        findViewById<View>(R.id.keyConfirm).setOnClickListener(ConfirmClickListener(this))
        input.setOnTouchListener(FocusTouchListener(this))
    }

    fun setOnConfirmListener(listener: (String) -> Unit) {
        onConfirm = listener
    }

    fun setNegateVisible(visible: Boolean) {
        findViewById<View>(R.id.keyNegate).visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * The text after the key: a second point and a third decimal are refused (money is kept in
         * hundredths), a point first becomes "0." and a lone leading zero is replaced.
         */
        fun appendDigit(keyboard: KeyboardView, input: StringBuilder, key: String): String {
            // Works on the builder in place and returns its new text. The point case is checked
            // first, so "0" followed by a point gives "0." rather than dropping the zero.
            val dot = input.indexOf(".")
            if (key == ".") {
                if (dot >= 0) {
                    return input.toString()
                }
                // A point typed first or after a lone minus gets a leading zero, so "" becomes
                // "0." and "-" becomes "-0.".
                if (input.isEmpty() || input.toString() == "-") {
                    input.append('0')
                }
            } else if (dot >= 0 && input.length - dot > 2) {
                // Reached once two digits follow the point: in "12.34" the point is at 2 and the
                // length minus 2 is 3, so another digit is refused, while "12.3" still takes one.
                return input.toString()
            } else if (input.toString() == "0" || input.toString() == "-0") {
                // Drops the lone zero so the digit replaces it: "0" then 5 gives "5", and "-0"
                // then 5 gives "-5".
                input.setLength(input.length - 1)
            }
            return input.append(key).toString()
        }

        fun confirmInput(keyboard: KeyboardView, text: String) {
            // Does nothing until a confirm listener is set.
            keyboard.onConfirm?.invoke(text)
        }
    }
}

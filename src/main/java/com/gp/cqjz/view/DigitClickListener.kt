/*
 * On click, passes the trimmed field text and the label of views[index] to
 * KeyboardView.appendDigit, then sets the keyboard text to its result.
 */
package com.gp.cqjz.view

import android.view.View
import android.widget.EditText
import android.widget.TextView

class DigitClickListener(private val keyboard: KeyboardView, private val target: EditText, private val views: Array<TextView>, private val index: Int) : View.OnClickListener
{
	override fun onClick(v: View)
	{
		val text: String = target.text.toString().trim()
		val input = StringBuilder(text)
		keyboard.text = KeyboardView.appendDigit(keyboard, input, views[index].text.toString())
	}
}

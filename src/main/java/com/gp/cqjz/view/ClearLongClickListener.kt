/*
 * A long press clears the keyboard text, but only when the trimmed field text is non-empty.
 */
package com.gp.cqjz.view

import android.view.View
import android.widget.EditText

class ClearLongClickListener(private val keyboard: KeyboardView, private val target: EditText) : View.OnLongClickListener
{
	override fun onLongClick(v: View?): Boolean
	{
		val text = target.text.toString().trim()
		val input = StringBuilder(text)
		if(input.isNotEmpty())
		{
			keyboard.text = ""
		}
		// Returning true consumes the long press.
		return true
	}
}

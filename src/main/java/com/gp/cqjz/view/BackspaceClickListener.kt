/*
 * Deletes one trailing character from the target field's text and writes the result through the
 * keyboard's text property.
 */
package com.gp.cqjz.view

import android.view.View
import android.widget.EditText

class BackspaceClickListener(private val keyboard: KeyboardView, private val target: EditText) : View.OnClickListener
{
	override fun onClick(v: View)
	{
		val text = target.text.toString().trim()
		val input = StringBuilder(text)
		// Whitespace is trimmed first, so "12 " becomes "1", and blank input writes nothing.
		if(input.isNotEmpty())
		{
			input.deleteCharAt(input.length - 1)
			keyboard.text = input.toString()
		}
	}
}

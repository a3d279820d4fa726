/*
 * On click, hands the untrimmed editInput text to KeyboardView.confirmInput.
 */
package com.gp.cqjz.view

import android.view.View
import android.widget.EditText
import com.gp.ledger.R

class ConfirmClickListener(private val keyboard: KeyboardView) : View.OnClickListener
{
	override fun onClick(v: View)
	{
		KeyboardView.confirmInput(keyboard, keyboard.findViewById<EditText>(R.id.editInput).text.toString())
	}
}

/*
 * Toggles a leading minus sign on the editInput text and writes the result through the keyboard's
 * text property.
 */
package com.gp.cqjz.view

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.gp.ledger.R

class NegateClickListener(private val keyboard: KeyboardView) : View.OnClickListener
{
	override fun onClick(v : View)
	{
		if(keyboard.findViewById<EditText>(R.id.editInput).text.isEmpty())
		{
			keyboard.text = "-"
		}
		else if(TextUtils.equals(keyboard.findViewById<EditText>(R.id.editInput).text.first().toString(), "-"))
		{
			// Strips every minus sign in the text, e.g. "-5" gives "5".
			keyboard.text = keyboard.findViewById<EditText>(R.id.editInput).text.toString().replace("-", "")
		}
		else keyboard.text  = "-" + keyboard.findViewById<EditText>(R.id.editInput).text.toString()
	}
}

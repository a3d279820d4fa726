/*
 * Any touch calls KeyboardUtils.showSoftInput on editInput and then requests focus for it.
 */
package com.gp.cqjz.view

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.gp.ledger.R
import com.gp.cqjz.utill.KeyboardUtils

class FocusTouchListener(private val keyboard: KeyboardView) : View.OnTouchListener
{
	override fun onTouch(v: View, event: MotionEvent): Boolean
	{
		keyboard.findViewById<EditText>(R.id.editInput).also { KeyboardUtils.showSoftInput(it) }.apply { requestFocus() }
		// Returning true consumes each touch event.
		return true
	}
}

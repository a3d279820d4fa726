/*
 * Passes a tap on a day cell to the binder, which selects the day at the holder's adapter position
 * at the moment of the tap.
 */
package com.gp.app.ui.settings

import android.view.View
import com.gp.app.ui.settings.DayOfMonthPreference.DayViewBinder

internal class DayItemClickListener(private val binder: DayViewBinder, private val holder: DayViewBinder.DayViewHolder):View.OnClickListener {
    override fun onClick(v: View) {
        binder.selectDay(holder.adapterPosition)
    }
}

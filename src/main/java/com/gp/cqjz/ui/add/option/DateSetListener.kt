/*
 * Turns a date picked in the dialog into the fragment's stored date, syncs its calendar to it and
 * shows the formatted date in tvDate.
 */
package com.gp.cqjz.ui.add.option

import android.widget.TextView
import com.gp.ledger.R
import com.gp.cqjz.utill.DateUtils
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

internal class DateSetListener(val fragment: OptionFragment): DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // the picker's month is zero-based
        fragment.date = DateUtils.createDate(year, monthOfYear+1, dayOfMonth)
        fragment.mCurrentChooseCalendar.time = fragment.date
        fragment.requireView().findViewById<TextView>(R.id.tvDate).text = DateUtils.formatDate(fragment.date!!)
    }

}

/*
 * Checks the month range built from the monthStartDay preference, and the widget's expense, budget
 * and date texts. day turns a Date into a date-time in the system zone, so a range's ends can be
 * compared by calendar fields. The range test loops over start days and checks the start, the end,
 * the month before and the display text. The widget test stores a budget and symbol, writes an
 * expense through the database layer, and waits for the widget view to show it.
 */
package com.gp.ledger

import android.appwidget.AppWidgetManager
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.Record
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.utill.DateRangeUtils
import com.gp.cqjz.widget.WidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import java.math.BigDecimal
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(App.instance)

    /**
     * Uses the same system zone that today is taken in.
     */
    private fun day(date: Date) = DateTimeUtils.toInstant(date).atZone(ZoneId.systemDefault())

    @Test
    fun monthRangesStartOnTheChosenDay() {
        val today = LocalDate.now()
        // A start day up to today starts this month; a later one started last month.
        for (startDay in setOf(1, today.dayOfMonth, minOf(28, today.dayOfMonth + 1))) {
            prefs.edit().putString("monthStartDay", "$startDay").commit()
            val current = DateRangeUtils.getCurrentRange()
            val start = day(current.startDate)
            val end = day(current.endDate)
            assertEquals(startDay, start.dayOfMonth)
            // For example, start day 11 on the 10th gives a range that began on the 11th of last
            // month.
            assertEquals(if (startDay <= today.dayOfMonth) today.monthValue else today.minusMonths(1).monthValue, start.monthValue)
            assertTrue(!today.isBefore(start.toLocalDate()) && !today.isAfter(end.toLocalDate()))
            // The start is at midnight and the end at the last millisecond of its day.
            assertEquals(listOf(0, 0, 0, 0), listOf(start.hour, start.minute, start.second, start.nano))
            assertEquals(listOf(23, 59, 59, 999_000_000), listOf(end.hour, end.minute, end.second, end.nano))
            // The range runs one month less a day, for example from the 11th of one month to the
            // 10th of the next.
            assertEquals(start.toLocalDate().plusMonths(1).minusDays(1), end.toLocalDate())
            // The month before ends the millisecond before this one starts.
            val before = DateRangeUtils.getRangeBeforeMonths(1)
            assertEquals(current.startDate.time - 1, before.endDate.time)
            // It also starts exactly one month earlier.
            assertEquals(start.toLocalDate().minusMonths(1), day(before.startDate).toLocalDate())
            val s = start.toLocalDate()
            val e = end.toLocalDate()
            // Both ends carry the year when the range crosses a year; only the start does when the
            // range lies in a year other than today's; otherwise the text is month.day~month.day.
            val text = if (s.year != e.year) "${s.year}.${s.monthValue}.${s.dayOfMonth}~${e.year}.${e.monthValue}.${e.dayOfMonth}"
            else if (s.year != today.year) "${s.year}.${s.monthValue}.${s.dayOfMonth}~${e.monthValue}.${e.dayOfMonth}"
            else "${s.monthValue}.${s.dayOfMonth}~${e.monthValue}.${e.dayOfMonth}"
            assertEquals(text, current.displayDate)
        }
    }

    @Test
    fun widgetShowsTheMonthExpenseAndTheBudgetLeft() {
        // Budget 100 and symbol $ are stored before the widget is created.
        prefs.edit().putString("budget", "100").putString("symbol", "$").commit()
        val manager = shadowOf(AppWidgetManager.getInstance(App.instance))
        val id = manager.createWidget(WidgetProvider::class.java, R.layout.widget_ledger)
        val view = manager.getViewFor(id)
        val dao = AppDatabase.getInstance()
        val cash = Assets("Cash", null, 0, null, BigDecimal.TEN, BigDecimal.TEN)
        // Inserts the asset, adds type Lunch, looks it up to get its id, and records a 30.5
        // expense on cash.
        io {
            dao.insertAsset(cash).blockingAwait()
            dao.addAssetType(RecordType.EXPENSE, "Lunch", "").blockingAwait()
            val lunch = dao.database.recordTypeDao().findType(RecordType.EXPENSE, "Lunch")!!
            dao.insertRecord(lunch, cash, Record(BigDecimal("30.5"), null, Date(), Date(), lunch.id, cash.id)).blockingAwait()
        }
        // 30.5 shows as $30.50, and the budget left is 100 - 30.5 = 69.50.
        waitFor("widget text") { view.findViewById<TextView>(R.id.tvWidgetExpense).text == "Expense $30.50" }
        assertEquals("Budget left $69.50", view.findViewById<TextView>(R.id.tvWidgetBudget).text.toString())
        // The widget's date line matches the display text of the current range.
        assertEquals(DateRangeUtils.getCurrentRange().displayDate, view.findViewById<TextView>(R.id.tvWidgetDate).text.toString())
    }
}

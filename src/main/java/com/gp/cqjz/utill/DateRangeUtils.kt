/*
 * Computes accounting-month ranges that begin on a user-configured day of the month instead of the
 * 1st. getRangeBeforeMonths finds the range that contains today and shifts it back by whole
 * months. It returns Date bounds from the first millisecond of the start day to the last
 * millisecond of the day before the next range starts, plus a short label. toStartOfDay turns a
 * threeten LocalDate into a java.util.Date in the default time zone; both the range code and
 * getStartOfDay use it.
 */
package com.gp.cqjz.utill

import com.gp.ledger.AppConfig
import java.util.Calendar
import java.util.Date
import org.threeten.bp.LocalDate

object DateRangeUtils {


    data class DateRangeResult(
            val startDate: Date,
            val endDate: Date,
            val displayDate: String
    )


    /**
     * 获取当月的时间范围
     */
    @JvmStatic
    fun getCurrentRange(): DateRangeResult {
        return getRangeBeforeMonths(0)
    }

    /**
     * 获取几个月前的时间范围
     * @param months 正数表示几个月前，0表示当月
     */
    @JvmStatic
    fun getRangeBeforeMonths(months: Long): DateRangeResult {
        // The configured day must exist in the current month, because withDayOfMonth throws
        // DateTimeException otherwise.
        var customStartDay = AppConfig.getMonthStartDay().toInt()
        val currentDate = LocalDate.now()
        // 推算出当月的起始/终止日期
        var currentRangeStartDay = currentDate.withDayOfMonth(customStartDay)
        // If the start day is still ahead of today, the current range began last month. Example:
        // start day 15 and today March 10 give a start of Feb 15.
        if (!currentRangeStartDay.isBefore(currentDate) && !currentRangeStartDay.isEqual(currentDate)) {
            currentRangeStartDay = currentRangeStartDay.minusMonths(1)
        }
        val searchDate = currentRangeStartDay.minusMonths(months)
        // The end is the day before the following range's start. For months=0, minusMonths(-1)
        // gives next month's start, so Feb 15 ends on Mar 14. For months=1, Feb 15 gives Jan 15 to
        // Feb 14, the same result as the general formula.
        val searchMinusOneDate = if (months == 1L) {
            currentRangeStartDay.minusDays(1)
        } else {
            currentRangeStartDay.minusMonths(months - 1).minusDays(1)
        }
        val startDateTime = toStartOfDay(searchDate)
        // 获取一天的最后一毫秒
        val tempCalendar = Calendar.getInstance()
        // Calendar months are zero-based, hence monthValue - 1.
        tempCalendar.set(searchMinusOneDate.year, searchMinusOneDate.monthValue - 1, searchMinusOneDate.dayOfMonth)
        val currentCalendar = Calendar.getInstance()
        // Each time field is set to its maximum (23:59:59.999) so the end bound covers the whole
        // last day.
        tempCalendar[Calendar.HOUR_OF_DAY] = currentCalendar.getActualMaximum(Calendar.HOUR_OF_DAY)
        tempCalendar[Calendar.MINUTE] = currentCalendar.getActualMaximum(Calendar.MINUTE)
        tempCalendar[Calendar.SECOND] = currentCalendar.getActualMaximum(Calendar.SECOND)
        tempCalendar[Calendar.MILLISECOND] = currentCalendar.getActualMaximum(Calendar.MILLISECOND)
        val endDateTime = tempCalendar.time

        val displayToday = LocalDate.now()
        // 同年且为今年时省略年份，否则显示年份
        val dateText = if (searchDate.year == searchMinusOneDate.year) {
            if (displayToday.year == searchDate.year) {
                "${searchDate.monthValue}.${searchDate.dayOfMonth}~${searchMinusOneDate.monthValue}.${searchMinusOneDate.dayOfMonth}"
            } else {
                "${searchDate.year}.${searchDate.monthValue}.${searchDate.dayOfMonth}~${searchMinusOneDate.monthValue}.${searchMinusOneDate.dayOfMonth}"
            }
        } else {
            "${searchDate.year}.${searchDate.monthValue}.${searchDate.dayOfMonth}~${searchMinusOneDate.year}.${searchMinusOneDate.monthValue}.${searchMinusOneDate.dayOfMonth}"
        }

        return DateRangeResult(
                startDate = startDateTime,
                endDate = endDateTime,
                displayDate = dateText
        )
    }


    /**
     * 由一天的日期获取当天的起始时间
     * 查询的是本地时区的时间范围
     */
    @JvmStatic
    fun getStartOfDay(localDate: LocalDate): Date {
        return toStartOfDay(localDate)
    }


    // 获取指定日期的起始时间
    private fun toStartOfDay(date: LocalDate): Date {
        val tempCalendar = Calendar.getInstance()
        // set() keeps the current time of day, so the time fields are reset to their minimums
        // below to reach midnight.
        tempCalendar.set(date.year, date.monthValue - 1, date.dayOfMonth)
        // 获取一天的起始时间
        val currentCalendar = Calendar.getInstance()
        tempCalendar[Calendar.HOUR_OF_DAY] = currentCalendar.getActualMinimum(Calendar.HOUR_OF_DAY)
        tempCalendar[Calendar.MINUTE] = currentCalendar.getActualMinimum(Calendar.MINUTE)
        tempCalendar[Calendar.SECOND] = currentCalendar.getActualMinimum(Calendar.SECOND)
        tempCalendar[Calendar.MILLISECOND] = currentCalendar.getActualMinimum(Calendar.MILLISECOND)
        return tempCalendar.time
    }


}

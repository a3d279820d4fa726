package com.gp.cqjz.database.entity

import java.math.BigDecimal

/**
 * The sum of one kind of records on one day (yyyy-MM-dd, local time).
 */
class RecordSummary(val day: String, val type: Int, val sumMoney: BigDecimal)

package com.gp.cqjz.database.entity

import java.math.BigDecimal

/**
 * The sum of the records of one kind (expense or income).
 */
class BalanceSnapshot(val type: Int, val sumMoney: BigDecimal)

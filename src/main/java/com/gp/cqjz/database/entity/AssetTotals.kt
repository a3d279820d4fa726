package com.gp.cqjz.database.entity

import java.math.BigDecimal

/**
 * The balance of all assets not deleted.
 */
class AssetTotals(val sumMoney: BigDecimal)

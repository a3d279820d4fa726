package com.gp.cqjz.database.entity

import java.math.BigDecimal
import java.util.Date

/**
 * A change of an assets' balance by hand: the balance before and after.
 */
class AssetsModifyRecord(var assetsId: Int, var money: BigDecimal, var moneyBefore: BigDecimal) {
    var id: Int? = null
    var state: Int = RecordType.STATE_NORMAL
    var createTime: Date? = null
}

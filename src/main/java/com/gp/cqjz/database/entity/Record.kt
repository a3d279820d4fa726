package com.gp.cqjz.database.entity

import java.math.BigDecimal
import java.util.Date

/**
 * One expense or income; money is kept in hundredths in the table. A record may have no assets.
 */
class Record(
    var money: BigDecimal,
    var remark: String?,
    var time: Date?,
    var createTime: Date?,
    var recordTypeId: Int,
    var assetsId: Int?
) {
    var id: Int = 0
}

package com.gp.cqjz.database.entity

import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/**
 * A record joined with its type and assets for lists; it travels in a Bundle.
 */
class RecordForList : Serializable {
    var id: Int = 0
    var money: BigDecimal = BigDecimal.ZERO
    var remark: String? = null
    var time: Date? = null
    var createTime: Date? = null
    var recordTypeId: Int = 0
    var assetsId: Int? = null
    var assetsName: String? = null
    var typeImgName: String? = null
    var typeName: String? = null
    var type: Int = RecordType.EXPENSE
}

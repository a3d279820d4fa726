/*
 * An assets account that can travel in extras because it is Serializable. Its state starts as
 * normal and its id stays null until set.
 */
package com.gp.cqjz.database.entity

import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

class Assets(
    var name: String?,
    var imgName: String?,
    var type: Int,
    var remark: String?,
    var initMoney: BigDecimal,
    var money: BigDecimal
) : Serializable {
    var id: Int? = null
    var state: Int = RecordType.STATE_NORMAL
    var createTime: Date? = null
    var ranking: Int? = null
}

package com.gp.cqjz.database.entity

import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/**
 * Money moved from one assets (assetsIdFrom) to another (assetsIdTo).
 */
open class AssetsTransferRecord : Serializable {
    var id: Int = 0
    var money: BigDecimal = BigDecimal.ZERO
    var remark: String = ""
    var time: Date? = null
    var createTime: Date? = null
    var assetsIdFrom: Int = 0
    var assetsIdTo: Int = 0
}

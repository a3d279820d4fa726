/*
 * A category of records that can travel in extras. Its type holds EXPENSE or INCOME, its state
 * holds STATE_NORMAL or STATE_DELETED, and both default to 0.
 */
package com.gp.cqjz.database.entity

import java.io.Serializable

open class RecordType : Serializable {
    var id: Int = 0
    var name: String? = null
    var imgName: String? = null
    var type: Int = DEFAULT_TYPE
    var ranking: Long = 0
    var state: Int = STATE_NORMAL
    var assetsId: Int? = null

    companion object {
        const val EXPENSE = 0
        const val INCOME = 1
        const val DEFAULT_TYPE = EXPENSE
        const val STATE_NORMAL = 0
        const val STATE_DELETED = 1
    }
}

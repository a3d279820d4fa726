package com.gp.cqjz.database.entity

/**
 * A remark kept for reuse; names are unique.
 */
class Label(var name: String) {
    var id: Int = 0
}

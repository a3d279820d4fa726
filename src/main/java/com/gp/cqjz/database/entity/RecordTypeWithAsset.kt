package com.gp.cqjz.database.entity

/**
 * A record type with the assets last used with it (none or one).
 */
class RecordTypeWithAsset : RecordType() {
    var mAssets: List<Assets> = ArrayList()
}

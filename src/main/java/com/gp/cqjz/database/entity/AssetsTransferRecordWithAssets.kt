/*
 * A transfer together with the names of both its assets.
 */
package com.gp.cqjz.database.entity

class AssetsTransferRecordWithAssets : AssetsTransferRecord() {
    var assetsNameFrom: String? = null
    var assetsNameTo: String? = null
}

/*
 * Inserts, deletes and lists per asset the AssetsModifyRecord rows; AssetsModifyRecordDaoImpl
 * implements it over Room.
 */
package com.gp.ledger

import androidx.lifecycle.LiveData
import com.gp.cqjz.database.entity.AssetsModifyRecord

interface AssetsModifyRecordDao {

    fun insert(record: AssetsModifyRecord)

    fun delete(record: AssetsModifyRecord)

    fun getByAsset(assetId: Int): LiveData<List<AssetsModifyRecord>>
}

/*
 * Deletes one asset modification record through the owner's DAO, then signals that stored data has
 * changed.
 */
package com.gp.ledger

import com.gp.cqjz.database.entity.AssetsModifyRecord
import io.reactivex.functions.Action

class DeleteAssetsModifyRecordTask(private val owner: AppDatabase, private val record: AssetsModifyRecord) : Action{

    override fun run() {
        owner.database.assetsModifyRecordDao().delete(record)
        AppDatabase.notifyDataChanged()
    }
}

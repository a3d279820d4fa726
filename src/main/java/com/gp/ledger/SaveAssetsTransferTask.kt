/*
 * Records a transfer between two assets: inserts the transfer row, moves its amount from the
 * outgoing asset's balance to the incoming one, saves the remark as a label, and notifies of the
 * change last.
 */
package com.gp.ledger

import android.text.TextUtils
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.AssetsTransferRecord
import com.gp.cqjz.database.entity.Label
import io.reactivex.functions.Action

class SaveAssetsTransferTask(private val owner: AppDatabase, private val transferRecord: AssetsTransferRecord,
        private val outAssets: Assets, private val inAssets: Assets) : Action {


    override fun run() {
        owner.database.assetsTransferRecordDao().insert(transferRecord)
        // Balances are adjusted on the passed objects, so their money must be current when run
        // starts.
        outAssets.money = outAssets.money.subtract(transferRecord.money)
        owner.database.assetsDao().update(outAssets)
        inAssets.money = inAssets.money.add(transferRecord.money)
        owner.database.assetsDao().update(inAssets)
        // A null or empty remark adds no label.
        if (!TextUtils.isEmpty(transferRecord.remark)) {
            owner.database.labelDao().insert(Label(transferRecord.remark))
        }
        AppDatabase.notifyDataChanged()
    }
}

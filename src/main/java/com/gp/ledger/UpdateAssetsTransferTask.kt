/*
 * Edits an existing transfer. It saves the record, undoes the old transfer on the old assets, then
 * applies the new amount to the new assets and keeps the remark as a label. Old and new assets may
 * be different objects for the same row, so after each undo the balance is copied into any
 * new-asset object with a matching id. The later writes then start from the undone balance.
 */
package com.gp.ledger

import android.text.TextUtils
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.AssetsTransferRecord
import com.gp.cqjz.database.entity.Label
import java.math.BigDecimal
import io.reactivex.functions.Action

class UpdateAssetsTransferTask(private val owner: AppDatabase, private val transferRecord: AssetsTransferRecord,
                               private val oldOutAssets: Assets, private val oldMoney: BigDecimal,
                               private val outAssets: Assets, private val inAssets: Assets,
                               private val oldInAssets: Assets) : Action {

    override fun run() {
        owner.database.assetsTransferRecordDao().update(transferRecord)
        // 旧 out 返还
        oldOutAssets.money = oldOutAssets.money.add(oldMoney)
        owner.database.assetsDao().update(oldOutAssets)
        // E.g. with out A at 100, an old amount of 50 and a new amount of 80, A goes to 150 here
        // and then to 70 below.
        if (oldOutAssets.id == outAssets.id) {
            outAssets.money = oldOutAssets.money
        }
        if (oldOutAssets.id == inAssets.id) {
            inAssets.money = oldOutAssets.money
        }

        // 旧 in 扣除
        oldInAssets.money = oldInAssets.money.subtract(oldMoney)
        owner.database.assetsDao().update(oldInAssets)
        if (oldInAssets.id == outAssets.id) {
            outAssets.money = oldInAssets.money
        }
        if (oldInAssets.id == inAssets.id) {
            inAssets.money = oldInAssets.money
        }

        // 新 out 支出
        outAssets.money = outAssets.money.subtract(transferRecord.money)
        owner.database.assetsDao().update(outAssets)

        // 新 in 收入
        inAssets.money = inAssets.money.add(transferRecord.money)
        owner.database.assetsDao().update(inAssets)

        if (!TextUtils.isEmpty(transferRecord.remark)) {
            owner.database.labelDao().insert(Label(transferRecord.remark))
        }
        AppDatabase.notifyDataChanged()
    }
}

/*
 * Edits an existing income or expense record and rebalances the assets. oldMoney is the record's
 * previous amount and record.money is the new one; oldAssets and assets may each be null when no
 * asset is linked. The old effect is reversed on oldAssets and the new effect is applied to
 * assets, with branches for whether the type changed and which asset is missing. Afterwards the
 * remark becomes a label, the chosen asset is stored on the type, and the change is notified.
 */
package com.gp.ledger

import android.text.TextUtils
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.Label
import com.gp.cqjz.database.entity.Record
import com.gp.cqjz.database.entity.RecordType
import java.math.BigDecimal
import io.reactivex.functions.Action

class UpdateRecordTask(
    private val owner: AppDatabase,
    private val record: Record,
    private val oldType: Int,
    private val newType: Int,
    private val oldAssets: Assets?,
    private val assets: Assets?,
    private val oldMoney: BigDecimal,
    private val type: RecordType
) : Action {

    override fun run() {
        owner.database.recordDao().update(record)
        // With the same type, the old amount is reversed under the same sign rule that applies the
        // new one.
        if (oldType == newType) {
            if (oldAssets == null) {
                // There is no old asset, so only the new amount is applied.
                if (assets != null) {
                    if (newType == RecordType.EXPENSE) {
                        assets.money = assets.money.subtract(record.money)
                    } else {
                        assets.money = assets.money.add(record.money)
                    }

                    owner.database.assetsDao().update(assets)
                }
            } else if (assets == null) {
                if (newType == RecordType.EXPENSE) {
                    // Undoing an expense puts the old amount back; undoing an income takes it out.
                    oldAssets.money = oldAssets.money.add(oldMoney)
                    owner.database.assetsDao().update(oldAssets)
                } else {
                    oldAssets.money = oldAssets.money.subtract(oldMoney)
                    owner.database.assetsDao().update(oldAssets)
                }

            } else {
                // E.g. an expense of 20 edited to 35 on another asset gives the old asset +20 and
                // the new asset -35.
                if (newType == RecordType.EXPENSE) {
                    oldAssets.money = oldAssets.money.add(oldMoney)
                    assets.money = assets.money.subtract(record.money)
                    owner.database.assetsDao().update(oldAssets)
                    owner.database.assetsDao().update(assets)
                } else {
                    oldAssets.money = oldAssets.money.subtract(oldMoney)
                    assets.money = assets.money.add(record.money)
                    owner.database.assetsDao().update(oldAssets)
                    owner.database.assetsDao().update(assets)
                }
            }

        } else {

            // With a changed type, the old effect is undone by the old type and the new effect is
            // applied by the new type.
            if (oldAssets == null) {

                if (assets != null) {
                    if (newType == RecordType.EXPENSE) {
                        assets.money = assets.money.subtract(record.money)
                        owner.database.assetsDao().update(assets)
                    } else {
                        assets.money = assets.money.add(record.money)
                        owner.database.assetsDao().update(assets)
                    }
                }

            } else if (assets == null) {
                if (oldType == RecordType.EXPENSE) {
                    oldAssets.money = oldAssets.money.add(oldMoney)
                    owner.database.assetsDao().update(oldAssets)
                } else {
                    oldAssets.money = oldAssets.money.subtract(oldMoney)
                    owner.database.assetsDao().update(oldAssets)
                }
            } else {
                // Here oldType is not EXPENSE, so the old income is removed and the new expense is
                // also subtracted; e.g. an income of 40 changed to an expense of 25 lowers the old
                // asset by 40 and the new asset by 25.
                if (newType == RecordType.EXPENSE) {
                    oldAssets.money = oldAssets.money.subtract(oldMoney)
                    assets.money = assets.money.subtract(record.money)
                    owner.database.assetsDao().update(oldAssets)
                    owner.database.assetsDao().update(assets)
                } else {
                    oldAssets.money = oldAssets.money.add(oldMoney)
                    assets.money = assets.money.add(record.money)
                    owner.database.assetsDao().update(oldAssets)
                    owner.database.assetsDao().update(assets)
                }
            }
        }

        if (!TextUtils.isEmpty(record.remark)) {
            owner.database.labelDao().insertAll(Label(record.remark!!))
        }

        // Only a chosen asset is remembered on the type.
        assets?.let { a ->
            type.assetsId = a.id
            owner.database.recordTypeDao().update(type)
        }
        AppDatabase.notifyDataChanged()
    }
}

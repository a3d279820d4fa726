/*
 * Saves a new income or expense record. It inserts the record, applies its amount to the chosen
 * asset's balance if one is given, keeps the remark as a label, and stores that asset on the
 * record's type.
 */
package com.gp.ledger

import android.text.TextUtils
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.Label
import com.gp.cqjz.database.entity.Record
import com.gp.cqjz.database.entity.RecordType
import io.reactivex.functions.Action

class SaveRecordTask(
    private val owner: AppDatabase,
    private val record: Record,
    private val assets: Assets?,
    private val type: RecordType
) : Action {

    override fun run() {
        owner.database.recordDao().insert(record)

        assets?.let { a ->
            if (type.type == RecordType.EXPENSE) {
                a.money = a.money.subtract(record.money)
            } else {
                a.money = a.money.add(record.money)
            }

            owner.database.assetsDao().update(a)
        }


        if (!TextUtils.isEmpty(record.remark)) {
            owner.database.labelDao().insertAll(Label(record.remark!!))
        }

        assets?.let { a ->
            type.assetsId = a.id
            owner.database.recordTypeDao().update(type)
        }

        AppDatabase.notifyDataChanged()
    }
}

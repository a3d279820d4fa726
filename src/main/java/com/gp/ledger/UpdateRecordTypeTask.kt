/*
 * Applies an edit to a record type. A rename looks up a type with the same type value and the new
 * name. A deleted match is revived, takes over the old type's records, and the old type is
 * removed; a live match is rejected with an exception; no match saves the edit. An image-only
 * change is saved directly, and an unchanged type is not written but still notifies.
 */
package com.gp.ledger

import android.text.TextUtils
import com.gp.cqjz.database.entity.RecordType
import io.reactivex.functions.Action

class UpdateRecordTypeTask(
    private val owner: AppDatabase,
    private val oldType: RecordType, private val newType: RecordType
) : Action {

    override fun run() {
        val oldName = oldType.name

        val oldImgName = oldType.imgName

        if (!TextUtils.equals(oldName, newType.name)) {
            val newRecordType =
                owner.database.recordTypeDao().findType(newType.type, newType.name!!)
            if (newRecordType != null) {
                if (newRecordType.state == RecordType.STATE_DELETED) {
                    newRecordType.state = RecordType.STATE_NORMAL
                    newRecordType.name = newType.name
                    newRecordType.imgName = newType.imgName
                    // A millisecond timestamp is larger than any index-based ranking.
                    newRecordType.ranking = System.currentTimeMillis()

                    owner.database.recordTypeDao().update(newRecordType)
                    val recordList = owner.database.recordDao().getRecordsByTypeId(oldType.id)
                    if (recordList.isNotEmpty()) {
                        for (record in recordList) {
                            record.recordTypeId = newRecordType.id
                        }
                        owner.database.recordDao().update(*recordList.toTypedArray())
                    }
                    owner.database.recordTypeDao().delete(oldType)
                } else {
                    // Throwing leaves run before notifyDataChanged; the message names the
                    // conflicting type.
                    throw IllegalStateException(
                        App.instance.getString(R.string.toast_type_is_exist, newType.name)
                    )
                }
            } else {
                owner.database.recordTypeDao().update(newType)
            }
        } else if (!TextUtils.equals(oldImgName, newType.imgName)) {
            owner.database.recordTypeDao().update(newType)
        }
        AppDatabase.notifyDataChanged()

    }
}

/*
 * Persists a reordered list of record types by setting each type's ranking to its index, writing
 * only the types whose ranking changed, then notifying of the change.
 */
package com.gp.ledger

import com.gp.cqjz.database.entity.RecordType
import io.reactivex.functions.Action

class SortRecordTypeRankingTask(private val owner: AppDatabase, private val typeList: MutableList<RecordType>
) : Action {


    override fun run() {
        if (typeList.size > 1) {
            val needModifyList = ArrayList<RecordType>()
            for (index in typeList.indices) {
                val item = typeList[index]
                // Ranking is a Long here, so the index is widened before comparing.
                if (item.ranking != index.toLong()) {
                    item.ranking = index.toLong()
                    needModifyList.add(item)
                }
            }
            owner.database.recordTypeDao().updateAll(*needModifyList.toTypedArray())
            AppDatabase.notifyDataChanged()
        }

    }
}

/*
 * Writes each asset's list position as its ranking, updating only the rows whose stored ranking
 * differs, then notifies of the change.
 */
package com.gp.ledger

import com.gp.cqjz.database.entity.Assets
import io.reactivex.functions.Action

class SortAssetsRankingTask(private val owner: AppDatabase, private val assetsList: MutableList<Assets>
) : Action {


    override fun run() {
        // A list of zero or one item is left untouched and sends no notification.
        if (assetsList.size > 1) {
            val needModifyList = ArrayList<Assets>()
            for (index in assetsList.indices) {
                val item = assetsList[index]
                // E.g. order [x ranked 1, y ranked 0] rewrites both rows.
                if (item.ranking != index) {
                    item.ranking = index
                    needModifyList.add(item)
                }
            }
            owner.database.assetsDao().update(*needModifyList.toTypedArray())
            AppDatabase.notifyDataChanged()
        }

    }
}

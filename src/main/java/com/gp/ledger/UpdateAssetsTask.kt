/*
 * Writes the given asset row as it stands through the DAO, then notifies that data changed.
 */
package com.gp.ledger

import com.gp.cqjz.database.entity.Assets
import io.reactivex.functions.Action

class UpdateAssetsTask(private val owner: AppDatabase, private val assets: Assets
) : Action {


    override fun run() {
        owner.database.assetsDao().update(assets)
        AppDatabase.notifyDataChanged()
    }
}

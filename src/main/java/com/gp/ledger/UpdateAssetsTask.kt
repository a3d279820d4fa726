package com.gp.ledger

import io.reactivex.functions.Action
import com.gp.cqjz.database.entity.Assets

class UpdateAssetsTask(private val owner: AppDatabase, private val assets: Assets
) : Action {


    override fun run() {
        // Writes the given entity as it is; no balance arithmetic happens here.
        owner.database.assetsDao().update(assets)
        AppDatabase.notifyDataChanged()
    }
}

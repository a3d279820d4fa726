/*
 * Exposes the DAO queries the option screen needs as LiveData: one asset by id, all assets and all
 * labels. Each call returns the DAO's LiveData as is, with no caching in between.
 */
package com.gp.cqjz.ui.add.option

import androidx.lifecycle.LiveData
import com.gp.ledger.LedgerDao
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.Label
import com.gp.cqjz.ui.common.BaseViewModel

class OptionViewModel(dataSource: LedgerDao): BaseViewModel(dataSource){
    fun getAssetById(assetId:Int): LiveData<Assets?> {
        return dataSource.getAssetById(assetId)
    }

    fun getAllAssets(): LiveData<List<Assets>> {
        return dataSource.getAllAssets()
    }

    fun getAllLabels(): LiveData<List<Label>> {
        return dataSource.getAllLabels()
    }
}

/*
 * Gives the record-type screen every record type joined with its asset, as the DAO's LiveData.
 */
package com.gp.cqjz.ui.add.recordtype

import androidx.lifecycle.LiveData
import com.gp.ledger.LedgerDao
import com.gp.cqjz.database.entity.RecordTypeWithAsset
import com.gp.cqjz.ui.common.BaseViewModel

class RecordTypeViewModel(dataSource: LedgerDao):BaseViewModel(dataSource) {

    fun getRecordTypes(): LiveData<List<RecordTypeWithAsset>>  {
        return dataSource.getAllTypesWithAssets()
    }
}

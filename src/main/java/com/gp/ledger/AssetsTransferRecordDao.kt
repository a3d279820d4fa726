package com.gp.ledger

import androidx.lifecycle.LiveData
import com.gp.cqjz.database.entity.AssetSummary
import com.gp.cqjz.database.entity.AssetsTransferRecord
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets
import java.util.Date

interface AssetsTransferRecordDao {

    fun insert(record: AssetsTransferRecord)

    fun update(record: AssetsTransferRecord)

    fun delete(record: AssetsTransferRecord)

    /**
     * The transfers out of or into the assets, newest first, with both assets' names.
     */
    fun getWithAssets(assetId: Int): LiveData<List<AssetsTransferRecordWithAssets>>

    /**
     * For each transfer of the assets between the dates: the other assets and the amount that came
     * in (negative when it went out).
     */
    fun getSummariesBetween(start: Date, end: Date, assetId: Int): LiveData<List<AssetSummary>>
}

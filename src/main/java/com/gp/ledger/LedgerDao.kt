/*
 * Declares the ledger's data-access contract for records, record types, labels, assets and their
 * transfer and modify histories. Most reads return LiveData, which emits the current result to
 * observers and emits again when the result changes. A few reads (getTypeItemsByKind,
 * getAllAssetSummaries, getAllBalanceSnapshots, getAssetCount) return plain values and block the
 * calling thread for the answer. Every write returns a Completable, which the caller subscribes
 * to, choosing the scheduler that does the work.
 */
package com.gp.ledger

import androidx.lifecycle.LiveData
import com.gp.cqjz.database.entity.AssetSummary
import com.gp.cqjz.database.entity.AssetTotals
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.AssetsModifyRecord
import com.gp.cqjz.database.entity.AssetsTransferRecord
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets
import com.gp.cqjz.database.entity.BalanceSnapshot
import com.gp.cqjz.database.entity.Label
import com.gp.cqjz.database.entity.Record
import com.gp.cqjz.database.entity.RecordForList
import com.gp.cqjz.database.entity.RecordSummary
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.database.entity.RecordTypeWithAsset
import com.gp.cqjz.database.entity.TypeEntry
import com.gp.cqjz.ui.addtype.TypeItem
import io.reactivex.Completable
import java.math.BigDecimal
import java.util.Date

interface LedgerDao {

    /**
     * The value type is nullable, so observers must handle a null total as well as a real one.
     */
    fun getSummary(): LiveData<AssetTotals?>

    fun getEntriesBetween(
        start: Date,
        end: Date
    ): LiveData<List<BalanceSnapshot>>

    fun getBalanceChangesBetween(
        start: Date,
        end: Date
    ): LiveData<List<RecordSummary>>

    fun getEntriesByTypeBetween(
        start: Date,
        end: Date,
        kind: Int
    ): LiveData<List<TypeEntry>>

    fun getTransferRecordsBetween(
        start: Date,
        end: Date,
        assetId: Int
    ): LiveData<List<AssetSummary>>

    fun getAllRecordsForList(): LiveData<List<RecordForList>>

    /**
     * limit caps the number of rows in one page, and offset is the number of rows skipped before
     * it; with limit 20 and offset 40, the third page is requested.
     */
    fun getRecordsForListPaged(
        start: Date,
        end: Date,
        limit: Int,
        offset: Int
    ): LiveData<List<RecordForList>>

    fun getRecordsForListPagedByAsset(
        start: Date,
        end: Date,
        limit: Int,
        offset: Int
    ): LiveData<List<RecordForList>>

    fun getRecordsForListByAsset(
        assetId: Int
    ): LiveData<List<RecordForList>>

    fun getRecordsForListBetween(
        start: Date,
        end: Date,
        importance: Int
    ): LiveData<List<RecordForList>>

    fun getAllLabels(): LiveData<List<Label>>

    fun getRecordTypes(importance: Int): LiveData<List<RecordType>>

    fun getAllTypesWithAssets(): LiveData<List<RecordTypeWithAsset>>

    /**
     * Synchronous counterpart to the LiveData lookups, returning the list once rather than
     * observing it.
     */
    fun getTypeItemsByKind(kind: Int): List<TypeItem>

    fun getAllAssets(): LiveData<List<Assets>>

    /**
     * Emits null as well as an asset, so observers must handle the case where no asset is found.
     */
    fun getAssetById(id: Int): LiveData<Assets?>

    fun getTransferRecordsWithAssets(
        assetId: Int
    ): LiveData<List<AssetsTransferRecordWithAssets>>

    fun getModifyRecordsByAsset(
        assetId: Int
    ): LiveData<List<AssetsModifyRecord>>

    fun getAllAssetSummaries(): List<AssetSummary>

    fun getAllBalanceSnapshots(): List<BalanceSnapshot>

    fun getAssetCount(): Long

    fun addAssetType(kind: Int, title: String, currency: String): Completable

    fun transferAssets(
        from: Assets,
        to: Assets,
        record: AssetsTransferRecord
    ): Completable

    fun saveAsset(asset: Assets): Completable

    fun insertTransferRecord(record: AssetsTransferRecord): Completable

    fun insertModifyRecord(
        record: AssetsModifyRecord
    ): Completable

    fun insertAsset(entry: Assets): Completable

    fun updateAsset(asset: Assets): Completable

    fun deleteAssets(assets: List<Assets>): Completable

    fun deleteTypes(types: List<RecordType>): Completable

    fun deleteType(type: RecordType): Completable

    fun clearAll(): Completable

    /**
     * entry is nullable, so a record can be inserted without an asset.
     */
    fun insertRecord(
        type: RecordType,
        entry: Assets?,
        record: Record
    ): Completable

    /**
     * from and to are both nullable, so a record can involve one asset, two or none.
     */
    fun insertRecordWithAssets(
        amount: BigDecimal,
        importance: Int,
        kind: Int,
        from: Assets?,
        to: Assets?,
        record: Record,
        type: RecordType
    ): Completable

    /**
     * Takes each asset both as it was and as updated, so the caller supplies the new balances
     * along with the transfer record.
     */
    fun insertTransferWithAssets(
        amount: BigDecimal,
        from: Assets,
        to: Assets,
        fromUpdated: Assets,
        toUpdated: Assets,
        record: AssetsTransferRecord
    ): Completable

    /**
     * Takes the list projection RecordForList rather than a Record entity.
     */
    fun deleteRecord(record: RecordForList): Completable

    fun mergeTypes(from: RecordType, to: RecordType): Completable

    /**
     * Deletes the transfer and moves its amount back from the in assets to the out assets.
     */
    fun deleteTransfer(record: AssetsTransferRecord): Completable

    fun deleteModifyRecord(record: AssetsModifyRecord): Completable

    /**
     * Each item's ranking becomes its position in the list.
     */
    fun sortAssets(assets: MutableList<Assets>): Completable

    /**
     * Takes a mutable list like sortAssets, so the order the caller has arranged is what gets
     * passed in.
     */
    fun sortRecordTypes(types: MutableList<RecordType>): Completable

}

/*
 * Implements LedgerDao by passing reads straight to the Room DAOs of the wrapped database, and by
 * wrapping each write in write(), which holds the change back until the returned Completable is
 * subscribed and then runs it in one transaction. Simple writes are inline actions. The larger
 * ones are task objects such as SaveRecordTask, each given this instance so it reaches the same
 * database. Every inline write except insertDefaultTypes ends by calling notifyDataChanged.
 * getInstance keeps one wrapper and builds a new one only when Room hands back a different
 * database instance.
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
import com.gp.cqjz.widget.WidgetProvider
import io.reactivex.Completable
import io.reactivex.functions.Action
import java.math.BigDecimal
import java.util.Date

/**
 * LedgerDao over the Room database. Each write runs in one database transaction once subscribed.
 */
class AppDatabase(val database: com.gp.cqjz.database.AppDatabase) : LedgerDao {

    /**
     * Completable.fromAction does nothing until subscription, and runInTransaction commits only if
     * the action returns normally. An exception from any DAO call inside rolls back every change
     * of that action and reaches the subscriber as the Completable's error.
     */
    private fun write(action: Action): Completable =
        Completable.fromAction { database.runInTransaction { action.run() } }

    override fun getSummary(): LiveData<AssetTotals?> = database.assetsDao().getTotals()

    override fun getEntriesBetween(start: Date, end: Date) = database.recordDao().getTypeSumsBetween(start, end)

    override fun getBalanceChangesBetween(start: Date, end: Date): LiveData<List<RecordSummary>> =
        database.recordDao().getDaySumsBetween(start, end)

    override fun getEntriesByTypeBetween(start: Date, end: Date, kind: Int): LiveData<List<TypeEntry>> =
        database.recordDao().getTypeEntriesBetween(start, end, kind)

    override fun getTransferRecordsBetween(start: Date, end: Date, assetId: Int): LiveData<List<AssetSummary>> =
        database.assetsTransferRecordDao().getSummariesBetween(start, end, assetId)

    override fun getAllRecordsForList() = database.recordDao().getAllRecordsForList()

    override fun getRecordsForListPaged(start: Date, end: Date, limit: Int, offset: Int) =
        database.recordDao().getRecordsForListPaged(start, end, limit, offset)

    override fun getRecordsForListPagedByAsset(start: Date, end: Date, limit: Int, offset: Int) =
        database.recordDao().getRecordsForListPagedWithAssets(start, end, limit, offset)

    override fun getRecordsForListByAsset(assetId: Int) = database.recordDao().getRecordsForListByAsset(assetId)

    override fun getRecordsForListBetween(start: Date, end: Date, importance: Int) =
        database.recordDao().getRecordsForListBetween(start, end, importance)

    override fun getAllLabels(): LiveData<List<Label>> = database.labelDao().getAll()

    override fun getRecordTypes(importance: Int): LiveData<List<RecordType>> =
        database.recordTypeDao().getTypesByKind(importance)

    override fun getAllTypesWithAssets(): LiveData<List<RecordTypeWithAsset>> = database.recordTypeDao().getAllWithAssets()

    /**
     * Converts each record type of the kind into a TypeItem, keeping only its id, name and
     * imgName.
     */
    override fun getTypeItemsByKind(kind: Int): List<TypeItem> =
        database.recordTypeDao().getTypesByKindNow(kind).map { TypeItem(it.id, it.name, it.imgName) }

    override fun getAllAssets(): LiveData<List<Assets>> = database.assetsDao().getAll()

    override fun getAssetById(id: Int): LiveData<Assets?> = database.assetsDao().getById(id)

    override fun getTransferRecordsWithAssets(assetId: Int): LiveData<List<AssetsTransferRecordWithAssets>> =
        database.assetsTransferRecordDao().getWithAssets(assetId)

    override fun getModifyRecordsByAsset(assetId: Int): LiveData<List<AssetsModifyRecord>> =
        database.assetsModifyRecordDao().getByAsset(assetId)

    override fun getAllAssetSummaries(): List<AssetSummary> = database.assetsDao().getSummaries()

    override fun getAllBalanceSnapshots(): List<BalanceSnapshot> = database.recordDao().getTypeSums()

    override fun getAssetCount(): Long = database.assetsDao().count()

    /**
     * A deleted type of that kind and name comes back, as UpdateRecordTypeTask revives one; a live
     * one refuses the name.
     */
    override fun addAssetType(kind: Int, title: String, currency: String) = write(Action {
        val dao = database.recordTypeDao()
        // The type found may be a deleted one, so there are three cases below: none exists, a
        // deleted one exists, or a live one exists.
        val type = dao.findType(kind, title)
        if (type == null) {
            dao.insert(RecordType().apply {
                this.type = kind
                name = title
                imgName = currency
                // The current time in milliseconds becomes the ranking, which is far larger than
                // the rankings 0 to 4 that insertDefaultTypes gives.
                ranking = System.currentTimeMillis()
            })
        } else if (type.state == RecordType.STATE_DELETED) {
            type.state = RecordType.STATE_NORMAL
            type.imgName = currency
            type.ranking = System.currentTimeMillis()
            dao.update(type)
        } else {
            // Throwing here rolls the transaction back, and the Completable fails with the
            // formatted message that names the title.
            throw IllegalStateException(App.instance.getString(R.string.toast_type_is_exist, title))
        }
        notifyDataChanged()
    })

    override fun transferAssets(from: Assets, to: Assets, record: AssetsTransferRecord) =
        write(SaveAssetsTransferTask(this, record, from, to))

    /**
     * A null id marks an asset that was never stored, so it is inserted; an asset with any other
     * id is updated in place.
     */
    override fun saveAsset(asset: Assets) = if (asset.id == null) insertAsset(asset) else updateAsset(asset)

    override fun insertTransferRecord(record: AssetsTransferRecord) = write(Action {
        database.assetsTransferRecordDao().insert(record)
        notifyDataChanged()
    })

    override fun insertModifyRecord(record: AssetsModifyRecord) = write(Action {
        database.assetsModifyRecordDao().insert(record)
        notifyDataChanged()
    })

    override fun insertAsset(entry: Assets) = write(Action {
        database.assetsDao().insert(entry)
        notifyDataChanged()
    })

    override fun updateAsset(asset: Assets) = write(UpdateAssetsTask(this, asset))

    override fun deleteAssets(assets: List<Assets>) = write(Action {
        // Assets are deleted softly: the rows stay, now with STATE_DELETED, and the passed objects
        // themselves are changed as well.
        assets.forEach { it.state = RecordType.STATE_DELETED }
        database.assetsDao().update(*assets.toTypedArray())
        notifyDataChanged()
    })

    override fun deleteTypes(types: List<RecordType>) = write(Action {
        // Types get the same soft delete, and one update call writes all of them.
        types.forEach { it.state = RecordType.STATE_DELETED }
        database.recordTypeDao().update(*types.toTypedArray())
        notifyDataChanged()
    })

    override fun deleteType(type: RecordType) = deleteTypes(listOf(type))

    /**
     * This is not wrapped in write(). clearAllTables runs directly when the Completable is
     * subscribed, removing the rows of every table, and the widgets are refreshed afterwards.
     */
    override fun clearAll(): Completable = Completable.fromAction {
        database.clearAllTables()
        notifyDataChanged()
    }

    override fun insertRecord(type: RecordType, entry: Assets?, record: Record) =
        write(SaveRecordTask(this, record, entry, type))

    override fun insertRecordWithAssets(
        amount: BigDecimal, importance: Int, kind: Int, from: Assets?, to: Assets?, record: Record, type: RecordType
    ) = write(UpdateRecordTask(this, record, importance, kind, from, to, amount, type))

    override fun insertTransferWithAssets(
        amount: BigDecimal, from: Assets, to: Assets, fromUpdated: Assets, toUpdated: Assets, record: AssetsTransferRecord
    ) = write(UpdateAssetsTransferTask(this, record, from, amount, fromUpdated, toUpdated, to))

    /**
     * Undoes the record's effect on its assets as SaveRecordTask made it: an expense gives the
     * amount back, any other kind takes it away.
     */
    override fun deleteRecord(record: RecordForList) = write(Action {
        database.recordDao().deleteById(record.id)
        // Only the record row changes when the record has no assetsId or its assets no longer
        // exists. Example: deleting a 30.00 expense from assets holding 100.00 leaves 130.00, and
        // deleting 30.00 of income leaves 70.00.
        record.assetsId?.let { database.assetsDao().findById(it) }?.let { assets ->
            assets.money = if (record.type == RecordType.EXPENSE) {
                assets.money.add(record.money)
            } else {
                assets.money.subtract(record.money)
            }
            database.assetsDao().update(assets)
        }
        notifyDataChanged()
    })

    override fun mergeTypes(from: RecordType, to: RecordType) = write(UpdateRecordTypeTask(this, from, to))

    override fun deleteTransfer(record: AssetsTransferRecord) = write(Action {
        // Deleting a transfer reverses it: the source assets gets the amount back and the target
        // loses it. Example: 50.00 moved from assets holding 150.00 to assets holding 80.00 leaves
        // 200.00 and 30.00. Either side is skipped if its assets row is not found.
        database.assetsTransferRecordDao().delete(record)
        database.assetsDao().findById(record.assetsIdFrom)?.let {
            it.money = it.money.add(record.money)
            database.assetsDao().update(it)
        }
        database.assetsDao().findById(record.assetsIdTo)?.let {
            it.money = it.money.subtract(record.money)
            database.assetsDao().update(it)
        }
        notifyDataChanged()
    })

    override fun deleteModifyRecord(record: AssetsModifyRecord) = write(DeleteAssetsModifyRecordTask(this, record))

    override fun sortAssets(assets: MutableList<Assets>) = write(SortAssetsRankingTask(this, assets))

    override fun sortRecordTypes(types: MutableList<RecordType>) = write(SortRecordTypeRankingTask(this, types))

    /**
     * The default record types, put in on the first start when there are none.
     */
    fun insertDefaultTypes(): Completable = write(Action {
        val dao = database.recordTypeDao()
        // This runs only while dao.count() is 0, so calling it again once any type exists changes
        // nothing.
        if (dao.count() == 0L) {
            val defaults = listOf(
                Triple(RecordType.EXPENSE, R.string.type_food, "ic_type_food"),
                Triple(RecordType.EXPENSE, R.string.type_transport, "ic_type_transport"),
                Triple(RecordType.EXPENSE, R.string.type_shopping, "ic_type_shopping"),
                Triple(RecordType.INCOME, R.string.type_salary, "ic_type_salary"),
                Triple(RecordType.INCOME, R.string.type_bonus, "ic_type_bonus")
            )
            // Names are read from string resources at insert time, so they are stored in the
            // language active then. Rankings follow list order from 0 to 4, and all five types go
            // in with one insertAll call.
            dao.insertAll(*defaults.mapIndexed { index, (kind, nameRes, icon) ->
                RecordType().apply {
                    type = kind
                    name = App.instance.getString(nameRes)
                    imgName = icon
                    ranking = index.toLong()
                }
            }.toTypedArray())
        }
    })

    companion object {
        // The wrapper handed out by getInstance; it is read and replaced only inside the
        // synchronized getInstance.
        private var current: AppDatabase? = null

        /**
         * The one LedgerDao of the application, over its Room database.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): AppDatabase {
            val db = com.gp.cqjz.database.AppDatabase.getInstance(App.instance)
            // This is an identity check on the Room instance. On the first call current is null,
            // so a wrapper is built. Later a new wrapper is made only if Room's getInstance
            // returns a different object; otherwise the existing one is reused.
            if (current?.database !== db) {
                current = AppDatabase(db)
            }
            return current!!
        }

        /**
         * Refreshes the home-screen widgets after a change of the data.
         */
        @JvmStatic
        fun notifyDataChanged() {
            WidgetProvider.update(App.instance)
        }
    }
}

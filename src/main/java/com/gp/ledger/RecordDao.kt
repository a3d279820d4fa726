/*
 * Declares the reads and writes of Record rows used by the ledger's screens. Methods returning
 * LiveData deliver results that query again as the tables change, while those returning plain
 * lists answer once on the calling thread. In RecordDaoImpl, date bounds are compared inclusively
 * as epoch milliseconds, and a paged query's limit and offset count rows in newest-first order.
 */
package com.gp.ledger

import androidx.lifecycle.LiveData
import com.gp.cqjz.database.entity.BalanceSnapshot
import com.gp.cqjz.database.entity.Record
import com.gp.cqjz.database.entity.RecordForList
import com.gp.cqjz.database.entity.RecordSummary
import com.gp.cqjz.database.entity.TypeEntry
import java.util.Date

interface RecordDao {

    fun insert(record: Record)

    fun update(vararg records: Record)

    fun deleteById(id: Int)

    fun getRecordsByTypeId(typeId: Int): List<Record>

    fun getAllRecordsForList(): LiveData<List<RecordForList>>

    fun getRecordsForListPaged(start: Date, end: Date, limit: Int, offset: Int): LiveData<List<RecordForList>>

    /**
     * Like getRecordsForListPaged, but only records that have assets.
     */
    fun getRecordsForListPagedWithAssets(start: Date, end: Date, limit: Int, offset: Int): LiveData<List<RecordForList>>

    fun getRecordsForListByAsset(assetId: Int): LiveData<List<RecordForList>>

    fun getRecordsForListBetween(start: Date, end: Date, type: Int): LiveData<List<RecordForList>>

    fun getTypeSumsBetween(start: Date, end: Date): LiveData<List<BalanceSnapshot>>

    fun getTypeSums(): List<BalanceSnapshot>

    fun getTypeSumsNow(start: Date, end: Date): List<BalanceSnapshot>

    fun getDaySumsBetween(start: Date, end: Date): LiveData<List<RecordSummary>>

    /**
     * Gives the sum for each record type of one kind within the range, largest sum first.
     */
    fun getTypeEntriesBetween(start: Date, end: Date, type: Int): LiveData<List<TypeEntry>>
}

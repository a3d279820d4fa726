/*
 * Supplies an asset's detail screens with its records and transfers as LiveData read straight from
 * LedgerDao, and runs their deletes. Each delete is a Completable from the DAO that post runs in
 * the background, and its outcome comes back as an event in events for the list fragments to
 * observe.
 */
package com.gp.cqjz.ui.assets.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets
import com.gp.cqjz.database.entity.RecordForList
import com.gp.cqjz.ui.common.BaseViewModel
import com.gp.ledger.AppEvent
import com.gp.ledger.DeleteFailEvent
import com.gp.ledger.LedgerDao
import com.gp.ledger.WidgetRefreshEvent
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssetsDetailViewModel(dataSource: LedgerDao) : BaseViewModel(dataSource) {

    /**
     * WidgetRefreshEvent after a delete, DeleteFailEvent when one fails.
     */
    val events = MutableLiveData<AppEvent>()

    fun getRecords(assetId: Int): LiveData<List<RecordForList>> = dataSource.getRecordsForListByAsset(assetId)

    fun getTransfers(assetId: Int): LiveData<List<AssetsTransferRecordWithAssets>> =
        dataSource.getTransferRecordsWithAssets(assetId)

    fun deleteRecord(record: RecordForList) = post(dataSource.deleteRecord(record))

    fun deleteTransfer(record: AssetsTransferRecordWithAssets) = post(dataSource.deleteTransfer(record))

    /**
     * Subscribing on io keeps the DAO write off the main thread. Observing on the main thread is
     * needed because setting a MutableLiveData value there is required. Success and failure each
     * post a fresh event object.
     */
    private fun post(write: Completable) {
        write.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ events.value = WidgetRefreshEvent() }, { events.value = DeleteFailEvent() })
    }
}

/*
 * Turns a click on a transfer row into the fragment's onTransferRecordClick and passes the record
 * on even when it is null.
 */
package com.gp.cqjz.ui.assets.detail

import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets

internal class TransferListAdapterCallback(private val fragment: TransferListFragment) : (AssetsTransferRecordWithAssets?) -> Unit {
    override fun invoke(record: AssetsTransferRecordWithAssets?) {
        fragment.onTransferRecordClick(record)
    }
}

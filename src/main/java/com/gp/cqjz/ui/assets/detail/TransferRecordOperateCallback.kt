/*
 * Serves as the confirm-button action for the transfer delete dialog: it ignores the dialog and
 * passes the captured, possibly null, transfer to the binder's operateListener.
 */
package com.gp.cqjz.ui.assets.detail

import com.afollestad.materialdialogs.MaterialDialog
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets

internal class TransferRecordOperateCallback(private val binder: TransferRecordBinder, private val item: AssetsTransferRecordWithAssets?) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        binder.operateListener.invoke(item)
    }
}

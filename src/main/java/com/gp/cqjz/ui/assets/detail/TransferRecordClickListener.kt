/*
 * Handles a tap on a transfer row. While the app is locked it only shows a toast; otherwise it
 * opens AddRecordActivity on the tapped transfer.
 */
package com.gp.cqjz.ui.assets.detail

import android.view.View
import com.gp.ledger.AppConfig
import com.gp.ledger.R
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets
import com.gp.cqjz.ui.add.AddRecordActivity
import com.gp.cqjz.utill.ToastUtil

internal class TransferRecordClickListener(private val holder: TransferRecordBinder.TransferRecordViewHolder, private val record: AssetsTransferRecordWithAssets?) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppConfig.isLocked()) {
            ToastUtil.show(R.string.toast_lock_record)
        } else {
            // The launch context comes from the holder's row view rather than from the clicked
            // view v.
            val context = holder.llItemClick.context
            // record must be non-null when unlocked, or this throws before the editor starts.
            AddRecordActivity.start(context, false, null, record!!, true, AddRecordActivity.KIND_TRANSFER)
        }
    }
}

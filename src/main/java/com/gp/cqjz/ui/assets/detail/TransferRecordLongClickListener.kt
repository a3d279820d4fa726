/*
 * Handles a long press on a transfer row. When the app is locked it shows a toast; otherwise it
 * opens a delete-confirmation dialog titled with the formatted amount. The dialog's confirm button
 * passes the record to the binder's operateListener through TransferRecordOperateCallback.
 */
package com.gp.cqjz.ui.assets.detail

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.gp.ledger.AppConfig
import com.gp.ledger.R
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets
import com.gp.cqjz.utill.MoneyFormatter
import com.gp.cqjz.utill.ToastUtil

internal class TransferRecordLongClickListener(private val binder: TransferRecordBinder, private val holder: TransferRecordBinder.TransferRecordViewHolder, private val record: AssetsTransferRecordWithAssets?) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        if (AppConfig.isLocked()) {
            ToastUtil.show(R.string.toast_lock_record)
        } else {
            val context = holder.tvMoney.context
            val unit = AppConfig.currencyUnit()
            // record must be non-null once unlocked; a null item throws here before the dialog
            // opens.
            val money = MoneyFormatter.format(record!!.money)
            // For example, with unit "$" and money formatted as "12.50", the title reads
            // "<transfer text> ($12.50)".
            val title = context.getString(R.string.text_transfer) + " (" + unit + money + ")"
            MaterialDialog(context)
                .title(text = title)
                .message(R.string.text_delete_record_note)
                .negativeButton(R.string.text_cancel)
                .positiveButton(R.string.text_affirm_delete, click = TransferRecordOperateCallback(binder, record))
                .show()
        }
        // Returning true in both branches consumes the long press, so no ordinary click follows
        // it.
        return true
    }
}

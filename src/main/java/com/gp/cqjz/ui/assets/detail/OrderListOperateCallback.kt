/*
 * Serves as a dialog button action that ignores the dialog and hands the captured record to the
 * binder's operateListener.
 */
package com.gp.cqjz.ui.assets.detail

import com.afollestad.materialdialogs.MaterialDialog
import com.gp.cqjz.database.entity.RecordForList

internal class OrderListOperateCallback(private val binder: OrderListViewBinder, private val record: RecordForList) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        binder.operateListener.invoke(record)
    }
}

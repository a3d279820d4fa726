/*
 * Handles events observed by the order-list fragment. A widget-refresh event refreshes the widgets
 * through WidgetProvider, a delete failure shows a toast, and other events are ignored.
 */
package com.gp.cqjz.ui.assets.detail

import androidx.lifecycle.Observer
import com.gp.ledger.AppEvent
import com.gp.ledger.DeleteFailEvent
import com.gp.ledger.R
import com.gp.ledger.WidgetRefreshEvent
import com.gp.cqjz.utill.ToastUtil
import com.gp.cqjz.widget.WidgetProvider

internal class RecordDeleteObserver<T>(private val owner: OrderListFragment) : Observer<T> {
    override fun onChanged(appEvent: T) {
        val event = appEvent as AppEvent
        if (event is WidgetRefreshEvent) {
            // The fragment has no context while detached, and the refresh is then skipped.
            if (owner.context != null) {
                WidgetProvider.refresh(owner.context!!)
            }
        } else if (event is DeleteFailEvent) {
            ToastUtil.show(R.string.toast_record_delete_fail)
        }
    }
}

/*
 * Turns a click on an order record row into a call to the fragment's onRecordClick handler.
 */
package com.gp.cqjz.ui.assets.detail

import com.gp.cqjz.database.entity.RecordForList

internal class OrderListAdapterCallback(private val fragment: OrderListFragment) : (RecordForList) -> Unit {
    override fun invoke(record: RecordForList) {
        fragment.onRecordClick(record)
    }
}

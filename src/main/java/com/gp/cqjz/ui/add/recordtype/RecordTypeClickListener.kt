/*
 * On a tap, walks up from the row to the TypePageView around it and checks this row's type at the
 * row's adapter position.
 */
package com.gp.cqjz.ui.add.recordtype

import android.view.View
import com.gp.cqjz.database.entity.RecordTypeWithAsset

/**
 * A tap checks the type of its row.
 */
internal class RecordTypeClickListener(
    private val holder: RecordTypeViewBinder.RecordTypeViewHolder,
    private val item: RecordTypeWithAsset
) : View.OnClickListener {
    override fun onClick(v: View) {
        var parent = holder.itemView.parent
        // The row must sit inside a TypePageView for this walk to stop.
        while (parent !is TypePageView) {
            parent = parent.parent
        }
        parent.check(item, holder.adapterPosition)
    }
}

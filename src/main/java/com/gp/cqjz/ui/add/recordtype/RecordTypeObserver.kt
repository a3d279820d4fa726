/*
 * On each emission, it hands the type list, which may be null, to the TypePageView along with the
 * fragment's current record type and record.
 */
package com.gp.cqjz.ui.add.recordtype

import androidx.lifecycle.Observer
import com.gp.ledger.R
import com.gp.cqjz.database.entity.RecordTypeWithAsset

internal class RecordTypeObserver(val fragment: RecordTypeFragment): Observer<List<RecordTypeWithAsset>?> {
    override fun onChanged(list: List<RecordTypeWithAsset>?) {
        fragment.requireView().findViewById<TypePageView>(R.id.typePage).setData(list, fragment.recordType, fragment.record)
    }
}

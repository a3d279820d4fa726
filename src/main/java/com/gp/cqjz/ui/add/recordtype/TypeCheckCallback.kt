package com.gp.cqjz.ui.add.recordtype

import com.gp.cqjz.database.entity.RecordTypeWithAsset

/**
 * Hands the checked type to the fragment's typeSelectListener.
 */
internal class TypeCheckCallback(val fragment: RecordTypeFragment) : (RecordTypeWithAsset) -> Unit {
    override fun invoke(type: RecordTypeWithAsset) {
        fragment.typeSelectListener?.invoke(type)
    }
}

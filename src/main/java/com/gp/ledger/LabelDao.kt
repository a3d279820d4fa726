package com.gp.ledger

import androidx.lifecycle.LiveData
import com.gp.cqjz.database.entity.Label

/**
 * A label whose name is kept already is not added again.
 */
interface LabelDao {

    fun insert(label: Label)

    fun insertAll(vararg labels: Label)

    fun getAll(): LiveData<List<Label>>
}

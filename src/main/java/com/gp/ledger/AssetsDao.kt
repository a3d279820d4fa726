package com.gp.ledger

import androidx.lifecycle.LiveData
import com.gp.cqjz.database.entity.AssetSummary
import com.gp.cqjz.database.entity.AssetTotals
import com.gp.cqjz.database.entity.Assets

interface AssetsDao {

    fun insert(assets: Assets)

    fun update(vararg assets: Assets)

    /**
     * Null when no assets has this id.
     */
    fun findById(id: Int): Assets?

    fun getById(id: Int): LiveData<Assets?>

    /**
     * The assets not deleted, by ranking.
     */
    fun getAll(): LiveData<List<Assets>>

    fun getSummaries(): List<AssetSummary>

    fun count(): Long

    fun getTotals(): LiveData<AssetTotals?>
}
